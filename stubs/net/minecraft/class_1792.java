/* Stand-in for Minecraft's Item. Each item registers itself under its id in the item registry. */
package net.minecraft;

public class class_1792 implements class_1935 {
    public class_1792(String id) {
        class_7923.field_41178.register(class_2960.method_12829(id), this);
    }
}
