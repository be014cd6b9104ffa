/* Stand-in for FTB Teams' PlayerChangedTeamEvent. */
package dev.ftb.mods.ftbteams.api.event;

import dev.ftb.mods.ftbteams.api.Team;

import java.util.UUID;

public class PlayerChangedTeamEvent {
    public final Team previousTeam;
    public final Team team;
    public final UUID playerId;

    public PlayerChangedTeamEvent(Team previousTeam, Team team, UUID playerId) {
        this.previousTeam = previousTeam;
        this.team = team;
        this.playerId = playerId;
    }
}
