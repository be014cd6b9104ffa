/* Stand-in for one of Minecraft's Item subclasses (class_1752): only its type is read here. */
package net.minecraft;

public class class_1752 extends class_1792 {
    public class_1752(String id) {
        super(id);
    }
}
