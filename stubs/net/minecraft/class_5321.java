/* Stand-in for Minecraft's RegistryKey: here a dimension or registry id. */
package net.minecraft;

public record class_5321<T>(class_2960 value) {
    public class_2960 method_29177() {
        return value;
    }
}
