/* Stand-in for Minecraft's DrawContext: records the texts drawn; textures are not drawn. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> texts = new ArrayList<>();

    public void method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
    }

    /**
     * Textures draw nothing here; Minecraft renders them to the screen.
     */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight,
            int textureWidth, int textureHeight) {
    }
}
