/* Stand-in for Minecraft's BossBar: name, progress, colour and style. */
package net.minecraft;

public abstract class class_1259 {
    public class_2561 name;
    public float percent;
    public class_1260 color;
    public class_1261 style;

    protected class_1259(class_2561 name, class_1260 color, class_1261 style) {
        this.name = name;
        this.color = color;
        this.style = style;
    }

    public void method_5413(class_2561 name) {
        this.name = name;
    }

    public void method_5408(float percent) {
        this.percent = percent;
    }

    public void method_5416(class_1260 color) {
        this.color = color;
    }

    public void method_5409(class_1261 style) {
        this.style = style;
    }

    public enum class_1260 {
        field_5785
    }

    public enum class_1261 {
        field_5795
    }
}
