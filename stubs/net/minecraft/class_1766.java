/* Stand-in for one of Minecraft's Item subclasses (class_1766): only its type is read here. */
package net.minecraft;

public class class_1766 extends class_1792 {
    public class_1766(String id) {
        super(id);
    }
}
