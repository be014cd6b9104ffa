/* Stand-in for one of Minecraft's Item subclasses (class_1790): only its type is read here. */
package net.minecraft;

public class class_1790 extends class_1792 {
    public class_1790(String id) {
        super(id);
    }
}
