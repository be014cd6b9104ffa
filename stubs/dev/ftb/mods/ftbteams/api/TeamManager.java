/* Stand-in for FTB Teams' TeamManager: team lookups by id and by player. */
package dev.ftb.mods.ftbteams.api;

import net.minecraft.class_3222;

import java.util.Optional;
import java.util.UUID;

public interface TeamManager {
    Optional<Team> getTeamByID(UUID teamId);

    /** The team the player currently sits in: a party when they joined one, else their own. */
    Optional<Team> getTeamForPlayerID(UUID playerId);

    /** The player's own player team, whatever party they sit in. */
    Optional<Team> getPlayerTeamForPlayerID(UUID playerId);

    default Optional<Team> getTeamForPlayer(class_3222 player) {
        return getTeamForPlayerID(player.method_5667());
    }
}
