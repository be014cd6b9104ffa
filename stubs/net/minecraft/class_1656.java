/* Stand-in for Minecraft's PlayerAbilities: flying and whether flight is allowed. */
package net.minecraft;

public class class_1656 {
    public boolean field_7479;
    public boolean field_7478;
}
