/* Stand-in for Minecraft's ChunkPos: the packed chunk key of a block position. */
package net.minecraft;

public final class class_1923 {
    private class_1923() {
    }

    public static long method_37232(class_2338 pos) {
        return ((long) (pos.z() >> 4) << 32) | ((pos.x() >> 4) & 0xFFFFFFFFL);
    }
}
