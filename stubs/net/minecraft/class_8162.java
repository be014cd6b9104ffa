/* Stand-in for one of Minecraft's Item subclasses (class_8162): only its type is read here. */
package net.minecraft;

public class class_8162 extends class_1792 {
    public class_8162(String id) {
        super(id);
    }
}
