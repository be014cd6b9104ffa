/* Stand-in for FTB Teams' BooleanProperty. */
package dev.ftb.mods.ftbteams.api.property;

import net.minecraft.class_2960;

import java.util.function.Supplier;

public class BooleanProperty extends TeamProperty<Boolean> {
    public BooleanProperty(class_2960 id, Supplier<Boolean> defaultValue) {
        super(id, defaultValue);
    }
}
