/*
 * Decides whether damage to a victim goes through under the claim damage flags, and returns false
 * to cancel it. Only hits whose source entity is a class_3222 other than the victim are checked.
 * With pvpClaimOnly set, a player victim is protected everywhere unless the claim at the victim's
 * position enables ALLOW_PVP. Otherwise, only attackers who are outsiders of the claim are judged,
 * by ALLOW_HURT_PLAYERS or ALLOW_HURT_ENTITIES.
 */
package mirivio.ftbaddons.chunks.rules;

import mirivio.ftbaddons.chunks.ClaimHelper;
import mirivio.ftbaddons.chunks.Flags;
import mirivio.ftbaddons.config.AddonConfig;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

/**
 * Damage flags ({@code allow_pvp}, {@code allow_hurt_players},
 * {@code allow_hurt_entities}) for damage dealt by players.
 */
public final class DamageRules {
    private DamageRules() {
    }

    public static boolean allowDamage(class_1309 victim, class_1282 source, float amount) {
        if (victim.method_37908().method_8608()) {
            return true;
        }
        // Damage whose source is not a class_3222, and self-inflicted damage, are never
        // restricted.
        if (!(source.method_5529() instanceof class_3222 attacker) || attacker == victim) {
            return true;
        }
        boolean playerVictim = victim instanceof class_1657;
        ChunkTeamData team = ClaimHelper.claimAt(victim.method_37908(), victim.method_24515());

        // This branch returns in every case, so a player victim never reaches the outsider rule
        // below. An unclaimed position (team null) denies PvP unless the attacker has bypass.
        if (playerVictim && AddonConfig.get().chunkFlags.pvpClaimOnly()) {
            // PvP is only allowed inside claims that enable it.
            if (ClaimHelper.hasBypass(attacker)) {
                return true;
            }
            boolean allowPvp = team != null && ClaimHelper.flag(team, Flags.ALLOW_PVP, victim.method_37908());
            if (!allowPvp) {
                ClaimHelper.deny(attacker, "ftbaddons.message.no_pvp", "PvP is disabled here");
            }
            return allowPvp;
        }

        // Trusted attackers and unclaimed positions fall through to the final true.
        if (team != null && ClaimHelper.isOutsider(attacker, team)) {
            boolean allow = ClaimHelper.flag(team, playerVictim ? Flags.ALLOW_HURT_PLAYERS : Flags.ALLOW_HURT_ENTITIES,
                    victim.method_37908());
            if (!allow) {
                ClaimHelper.deny(attacker,
                        playerVictim ? "ftbchunksflags.message.no_hurt_players"
                                : "ftbchunksflags.message.no_hurt_entities",
                        playerVictim ? "You can't hurt players in this claim"
                                : "You can't hurt entities in this claim");
            }
            return allow;
        }

        return true;
    }
}
