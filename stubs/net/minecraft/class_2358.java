/* Stand-in for Minecraft's FireBlock: the burn attempt that the fire mixin guards does nothing here. */
package net.minecraft;

public class class_2358 {
    public void method_10196(class_1937 world, class_2338 pos, int spreadFactor, class_5819 random, int currentAge) {
    }
}
