/* Stand-in for Minecraft's ScreenHandler: counts the resyncs sent to the client. */
package net.minecraft;

public class class_1703 {
    public int syncs;

    public void method_34252() {
        syncs++;
    }
}
