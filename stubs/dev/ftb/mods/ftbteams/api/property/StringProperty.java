/* Stand-in for FTB Teams' StringProperty. */
package dev.ftb.mods.ftbteams.api.property;

import net.minecraft.class_2960;

import java.util.function.Supplier;

public class StringProperty extends TeamProperty<String> {
    public StringProperty(class_2960 id, Supplier<String> defaultValue) {
        super(id, defaultValue);
    }
}
