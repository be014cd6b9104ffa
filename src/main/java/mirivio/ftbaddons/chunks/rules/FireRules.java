/*
 * Returns true when the block at pos lies in a claim whose ALLOW_FIRE_SPREAD is off. Unclaimed
 * positions, a disabled flag, or a level where method_8608 holds give false.
 */
package mirivio.ftbaddons.chunks.rules;

import mirivio.ftbaddons.chunks.ClaimHelper;
import mirivio.ftbaddons.chunks.Flags;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;

import net.minecraft.class_1937;
import net.minecraft.class_2338;

/** {@code allow_fire_spread}: makes blocks in a claim fireproof when disallowed. */
public final class FireRules {
    private FireRules() {
    }

    public static boolean blocksBurning(class_1937 level, class_2338 pos) {
        if (level.method_8608() || !Flags.isEnabled(Flags.ALLOW_FIRE_SPREAD)) {
            return false;
        }
        ChunkTeamData team = ClaimHelper.claimAt(level, pos);
        return team != null && !ClaimHelper.flag(team, Flags.ALLOW_FIRE_SPREAD, level);
    }
}
