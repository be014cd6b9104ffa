/* Stand-in for Minecraft's TextRenderer: every character is 6 pixels wide. */
package net.minecraft;

public class class_327 {
    public int method_1727(String text) {
        return text.length() * 6;
    }

    public String method_27523(String text, int width) {
        return text.length() * 6 <= width ? text : text.substring(0, width / 6);
    }
}
