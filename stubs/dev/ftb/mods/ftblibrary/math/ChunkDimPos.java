/* Stand-in for FTB Library's ChunkDimPos: a dimension id and chunk coordinates. */
package dev.ftb.mods.ftblibrary.math;

import net.minecraft.class_1937;
import net.minecraft.class_2338;

public record ChunkDimPos(String dimension, int x, int z) {
    public ChunkDimPos(class_1937 level, class_2338 pos) {
        this(level.method_27983().method_29177().toString(), pos.method_10263() >> 4, pos.method_10260() >> 4);
    }
}
