/*
 * Maps players to their FTB Teams player team, either from a uuid on the server or from a player
 * entity on either side.
 */
package mirivio.ftbaddons.nosharing;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1657;

/**
 * Resolves players to their personal team: their FTB Teams <em>player team</em>.
 */
public final class PersonalTeams {
    private PersonalTeams() {}

    /**
     * The server-side personal team for a player id.
     */
    public static Optional<Team> serverTeam(UUID playerId) {
        return FTBTeamsAPI.api().getManager().getPlayerTeamForPlayerID(playerId);
    }

    /**
     * The team id quest knowledge is keyed by. On the server this is the
     * player's personal team id (falling back to the player id); on the client
     * it is the player id.
     */
    public static UUID personalTeamId(class_1657 player) {
        // On the client the player uuid itself is the key, which is the id ClientBridge compares
        // against selfTeamData.
        if (player.method_37908().method_8608()) return player.method_5667();
        // On the server, the player uuid is used when no player team resolves.
        return serverTeam(player.method_5667()).map(Team::getId).orElse(player.method_5667());
    }
}
