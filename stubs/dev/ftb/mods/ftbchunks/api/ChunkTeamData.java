/* Stand-in for FTB Chunks' ChunkTeamData: a team with its members and allies. */
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftbteams.api.Team;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ChunkTeamData {
    private final Team team;
    public final Set<UUID> allies = new HashSet<>();

    public ChunkTeamData(Team team) {
        this.team = team;
    }

    public Team getTeam() {
        return team;
    }

    public boolean isTeamMember(UUID playerId) {
        return team.getMembers().contains(playerId);
    }

    public boolean isAlly(UUID playerId) {
        return allies.contains(playerId);
    }
}
