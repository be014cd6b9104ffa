/*
 * Helpers that let the no-sharing layer replace team lookups with the player's personal team, and
 * fetch a player's quest team data from whichever side's quest file applies. The redirect-logged
 * flag is static state shared by every call.
 */
package mirivio.ftbaddons.nosharing;

import mirivio.ftbaddons.Log;
import mirivio.ftbaddons.config.AddonConfig;

import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1657;

/**
 * Central helpers for the no-sharing compat layer.
 */
public final class CompatHelper {
    /**
     * Set after the first redirect is logged, so later redirects write no further log lines.
     */
    private static volatile boolean loggedRedirect;

    private CompatHelper() {}

    /**
     * Given the original lookup result, return the player's personal team when
     * one resolves, otherwise the original (preserving the "no team" reply for
     * players outside any team).
     */
    public static Optional<Team> personalOr(UUID playerId, Optional<Team> original) {
        Optional<Team> personal = PersonalTeams.serverTeam(playerId);
        // The line is logged even when no personal team resolves; in that case the personal team
        // id is logged as null.
        if (AddonConfig.get().noSharing.logRedirects && !loggedRedirect) {
            loggedRedirect = true;
            Log.LOGGER.info("Quest addon team lookup redirected to personal team (player {} -> team {}, was {})",
                    playerId, personal.map(Team::getId).orElse(null),
                    original.map(Team::getId).orElse(null));
        }
        // An empty personal lookup keeps the original result, which may itself be empty.
        return personal.isPresent() ? personal : original;
    }

    /**
     * The player's own team data from the client or server quest file, or
     * {@code null} when no quest file is loaded.
     */
    public static TeamData ownTeamData(class_1657 player) {
        // The player's level decides the side: a client level uses the client file, a server level
        // uses ServerQuestFile.
        BaseQuestFile questFile = player.method_37908().method_8608()
                ? ClientBridge.clientFile() : ServerQuestFile.INSTANCE;
        if (questFile == null) return null;
        return questFile.getTeamData(player).orElse(null);
    }
}
