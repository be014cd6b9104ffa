/* Stand-in for Minecraft's Screen: title, size and text renderer; the input handlers pass by default. */
package net.minecraft;

public class class_437 {
    public final class_2561 title;
    public int field_22789;
    public int field_22790;
    public final class_327 field_22793 = new class_327();

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public boolean method_25421() {
        return true;
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }
}
