/*
 * Stand-in for FTB Teams' TeamManagerImpl: plain maps of teams, player teams and memberships that
 * the host fills by creating teams.
 */
package dev.ftb.mods.ftbteams.data;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class TeamManagerImpl implements TeamManager {
    private final Map<UUID, Team> teams = new LinkedHashMap<>();
    private final Map<UUID, Team> playerTeams = new LinkedHashMap<>();
    private final Map<UUID, Team> current = new LinkedHashMap<>();

    /** Creates the player's own team, named after them, and puts them in it. */
    public Team createPlayerTeam(UUID playerId, String name) {
        Team team = new Team(playerId, name, false);
        team.getMembers().add(playerId);
        teams.put(playerId, team);
        playerTeams.put(playerId, team);
        current.put(playerId, team);
        return team;
    }

    /** Creates a party and moves the given players into it. */
    public Team createParty(String name, UUID... members) {
        Team team = new Team(UUID.randomUUID(), name, true);
        teams.put(team.getId(), team);
        for (UUID member : members) {
            Team previous = current.get(member);
            if (previous != null && previous.isPartyTeam()) previous.getMembers().remove(member);
            team.getMembers().add(member);
            current.put(member, team);
        }
        return team;
    }

    @Override
    public Optional<Team> getTeamByID(UUID teamId) {
        return Optional.ofNullable(teams.get(teamId));
    }

    @Override
    public Optional<Team> getTeamForPlayerID(UUID playerId) {
        return Optional.ofNullable(current.get(playerId));
    }

    @Override
    public Optional<Team> getPlayerTeamForPlayerID(UUID playerId) {
        return Optional.ofNullable(playerTeams.get(playerId));
    }
}
