/* Stand-in for FTB Teams' TeamProperty: an id and a default supplied on each read. */
package dev.ftb.mods.ftbteams.api.property;

import net.minecraft.class_2960;

import java.util.function.Supplier;

public abstract class TeamProperty<T> {
    public final class_2960 id;
    private final Supplier<T> defaultValue;

    protected TeamProperty(class_2960 id, Supplier<T> defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public T getDefaultValue() {
        return defaultValue.get();
    }
}
