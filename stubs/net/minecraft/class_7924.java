/* Stand-in for Minecraft's RegistryKeys: the keys that tags are made against. */
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1299<?>>> field_41266 = new class_5321<>(class_2960.method_60655("minecraft", "entity_type"));
    public static final class_5321<class_2378<class_2248>> BLOCK = new class_5321<>(class_2960.method_60655("minecraft", "block"));

    private class_7924() {
    }
}
