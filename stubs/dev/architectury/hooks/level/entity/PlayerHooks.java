/* Stand-in for Architectury's PlayerHooks: no fake players exist here. */
package dev.architectury.hooks.level.entity;

import net.minecraft.class_1657;

public final class PlayerHooks {
    private PlayerHooks() {
    }

    public static boolean isFake(class_1657 player) {
        return false;
    }
}
