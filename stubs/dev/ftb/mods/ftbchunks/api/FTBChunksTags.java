/* Stand-in for FTB Chunks' tags: the interaction whitelists. */
package dev.ftb.mods.ftbchunks.api;

import net.minecraft.class_1299;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class FTBChunksTags {
    private FTBChunksTags() {
    }

    public static final class Blocks {
        public static final class_6862<class_2248> INTERACT_WHITELIST_TAG =
                class_6862.method_40092(class_7924.BLOCK, class_2960.method_60655("ftbchunks", "interact_whitelist"));

        private Blocks() {
        }
    }

    public static final class Entities {
        public static final class_6862<class_1299<?>> ENTITY_INTERACT_WHITELIST_TAG =
                class_6862.method_40092(class_7924.field_41266, class_2960.method_60655("ftbchunks", "entity_interact_whitelist"));

        private Entities() {
        }
    }
}
