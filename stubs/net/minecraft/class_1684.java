/* Stand-in for Minecraft's EnderPearlEntity: a thrown pearl and its thrower. */
package net.minecraft;

public class class_1684 extends class_1297 {
    public static final class_1299<class_1684> TYPE = new class_1299<>("minecraft:ender_pearl");

    public class_1297 owner;

    public class_1684(class_1937 world, class_1297 owner) {
        super(TYPE, world);
        this.owner = owner;
    }

    public class_1297 method_24921() {
        return owner;
    }
}
