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

    /** The colours in Minecraft's order: pink, blue, red, green, yellow, purple, white. */
    public enum class_1260 {
        field_5788, field_5780, field_5784, field_5785, field_5782, field_5783, field_5786
    }

    /** The styles in Minecraft's order: progress, notched 6, 10, 12 and 20. */
    public enum class_1261 {
        field_5795, field_5796, field_5791, field_5793, field_5790
    }
}
