/* Stand-in for one of Minecraft's Item subclasses (class_5953): only its type is read here. */
package net.minecraft;

public class class_5953 extends class_1792 {
    public class_5953(String id) {
        super(id);
    }
}
