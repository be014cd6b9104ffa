/*
 * Every flightCheckIntervalTicks ticks, clears the flight abilities of players who are outsiders
 * in a claim with ALLOW_FLIGHT off, and can give flight back when they leave. RESTRICTED links
 * tick and restore. It records the game mode seen when flight was first taken, and restore gives
 * flight back only if that mode is still current and restoreFlightOnLeave is set.
 */
package mirivio.ftbaddons.chunks.rules;

import mirivio.ftbaddons.chunks.ClaimHelper;
import mirivio.ftbaddons.chunks.Flags;
import mirivio.ftbaddons.config.AddonConfig;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1656;
import net.minecraft.class_1934;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * {@code allow_flight}: disables flight for outsiders while they are inside a claim that
 * disallows it. Flight can be given back when they leave, if the game mode is unchanged.
 */
public final class FlightRules {
    /**
     * A plain HashMap keyed by player UUID. An entry stays until restore removes it.
     */
    private static final Map<UUID, class_1934> RESTRICTED = new HashMap<>();

    private FlightRules() {
    }

    public static void tick(MinecraftServer server) {
        if (!Flags.isEnabled(Flags.ALLOW_FLIGHT)) {
            return;
        }
        int interval = Math.max(1, AddonConfig.get().chunkFlags.flightCheckIntervalTicks);
        if (server.method_3780() % interval != 0) {
            return;
        }
        for (class_3222 player : server.method_3760().method_14571()) {
            boolean restrict = shouldRestrict(player);
            if (restrict) {
                class_1656 abilities = player.method_31549();
                if (abilities.field_7479 || abilities.field_7478) {
                    // putIfAbsent keeps the mode from the first restriction, so a later strip does
                    // not overwrite it.
                    RESTRICTED.putIfAbsent(player.method_5667(), player.field_13974.method_14257());
                    // Both ability fields are cleared, so later checks in the same claim skip this
                    // block and the message is sent once per entry.
                    abilities.field_7479 = false;
                    abilities.field_7478 = false;
                    player.method_7355();
                    ClaimHelper.deny(player, "ftbchunksflags.message.no_flight", "You can't fly in this claim");
                }
            } else if (RESTRICTED.containsKey(player.method_5667())) {
                restore(player);
            }
        }
    }

    public static void restore(class_3222 player) {
        // The entry is removed before the config check, so with restoreFlightOnLeave off, leaving
        // simply forgets the record.
        class_1934 previous = RESTRICTED.remove(player.method_5667());
        if (previous == null || !AddonConfig.get().chunkFlags.restoreFlightOnLeave) {
            return;
        }
        if (player.field_13974.method_14257() == previous
                && !player.method_7337() && !player.method_7325()) {
            class_1656 abilities = player.method_31549();
            // Only field_7478 is set back; field_7479 is left false.
            if (!abilities.field_7478) {
                abilities.field_7478 = true;
                player.method_7355();
            }
        }
    }

    private static boolean shouldRestrict(class_3222 player) {
        // Players matching method_7337 or method_7325 are never restricted. A recorded player who
        // switches to either mode goes through restore and gets nothing back.
        if (player.method_7337() || player.method_7325()) {
            return false;
        }
        ChunkTeamData team = ClaimHelper.claimAt(player.method_37908(), player.method_24515());
        return team != null
                && ClaimHelper.isOutsider(player, team)
                && !ClaimHelper.flag(team, Flags.ALLOW_FLIGHT, player.method_37908());
    }
}
