/*
 * Filters an explosion's affected block list in place so that blocks in claims with
 * ALLOW_EXPLOSIONS off survive. Unclaimed blocks and blocks in claims that allow explosions stay
 * in the list to be destroyed. In a disallowing claim, a block is removed from the list unless the
 * cause is a class_3222 who is not an outsider of that claim.
 */
package mirivio.ftbaddons.chunks.rules;

import mirivio.ftbaddons.chunks.ClaimHelper;
import mirivio.ftbaddons.chunks.Flags;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

/**
 * {@code allow_explosions}: removes blocks in claims that disallow explosions from the
 * list of blocks an explosion destroys.
 */
public final class ExplosionRules {
    private ExplosionRules() {
    }

    public static void filter(class_1937 level, List<class_2338> affected, class_1297 cause) {
        if (level.method_8608() || affected.isEmpty() || !Flags.isEnabled(Flags.ALLOW_EXPLOSIONS)) {
            return;
        }
        // Caches the claim per chunk key, so each chunk is looked up once per explosion. Optional
        // stands in for an unclaimed chunk, because computeIfAbsent does not store a null.
        Map<Long, Optional<ChunkTeamData>> cache = new HashMap<>();
        affected.removeIf(pos -> {
            long key = class_1923.method_37232(pos);
            Optional<ChunkTeamData> team = cache.computeIfAbsent(key,
                    k -> Optional.ofNullable(ClaimHelper.claimAt(level, pos)));
            if (team.isEmpty()) {
                return false;
            }
            if (ClaimHelper.flag(team.get(), Flags.ALLOW_EXPLOSIONS, level)) {
                return false;
            }
            // Blocks stay protected unless the blast was caused by a player trusted in the claim.
            return !(cause instanceof class_3222 player && !ClaimHelper.isOutsider(player, team.get()));
        });
    }
}
