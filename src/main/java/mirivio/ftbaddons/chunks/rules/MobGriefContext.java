/*
 * Holds one acting entity in a static field so that block-change checks can ask denies() whether
 * that entity may change blocks where it stands. enter and exit surround the action; without exit,
 * later checks keep seeing the old entity.
 */
package mirivio.ftbaddons.chunks.rules;

import mirivio.ftbaddons.chunks.ClaimHelper;
import mirivio.ftbaddons.chunks.Flags;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

/** Tracks the currently-acting mob for {@code allow_mob_griefing}. */
public final class MobGriefContext {
    /**
     * A single slot: a nested enter overwrites it, and exit sets it to null outright.
     */
    private static class_1297 current;

    private MobGriefContext() {
    }

    public static void enter(class_1297 entity) {
        current = entity;
    }

    public static void exit() {
        current = null;
    }

    /** Whether the acting mob is denied from changing blocks at its location right now. */
    public static boolean denies() {
        class_1297 entity = current;
        // No entity, a class_1657, or a level where method_8608 holds never denies.
        if (entity == null || entity instanceof class_1657 || entity.method_37908().method_8608()) {
            return false;
        }
        if (!Flags.isEnabled(Flags.ALLOW_MOB_GRIEFING)) {
            return false;
        }
        ChunkTeamData team = ClaimHelper.claimAt(entity.method_37908(), entity.method_24515());
        return team != null && !ClaimHelper.flag(team, Flags.ALLOW_MOB_GRIEFING, entity.method_37908());
    }
}
