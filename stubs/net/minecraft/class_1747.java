/* Stand-in for one of Minecraft's Item subclasses (class_1747): only its type is read here. */
package net.minecraft;

public class class_1747 extends class_1792 {
    public class_1747(String id) {
        super(id);
    }
}
