/*
 * Stand-in for Minecraft's MinecraftClient: the local player and the open screen. Opening a screen
 * sizes it to a 427 by 240 window; tasks handed to execute run at once, as on the render thread.
 */
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_437 field_1755;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.field_22789 = 427;
            screen.field_22790 = 240;
        }
    }

    public void execute(Runnable task) {
        task.run();
    }
}
