/* Stand-in for Minecraft's Formatting colours used by this mod. */
package net.minecraft;

public enum class_124 {
    field_1054,
    field_1060,
    field_1065,
    field_1075,
    field_1080
}
