/* Stand-in for FTB Quests' BaseQuestFile: the quest book the host loads, and team data by team id. */
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import net.minecraft.class_1297;
import net.minecraft.class_1657;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public abstract class BaseQuestFile {
    private final Map<Long, Quest> quests = new LinkedHashMap<>();
    private final Map<UUID, TeamData> teamData = new LinkedHashMap<>();
    public int dirtyCount;

    public void add(Quest quest) {
        quests.put(quest.id, quest);
    }

    public Quest getQuest(long id) {
        return quests.get(id);
    }

    public List<Task> getAllTasks() {
        List<Task> tasks = new ArrayList<>();
        for (Quest quest : quests.values()) tasks.addAll(quest.getTasks());
        return tasks;
    }

    public Collection<TeamData> getAllTeamData() {
        return teamData.values();
    }

    public TeamData getOrCreateTeamData(UUID teamId) {
        return teamData.computeIfAbsent(teamId, id -> new TeamData(id, this));
    }

    public TeamData getOrCreateTeamData(Team team) {
        return getOrCreateTeamData(team.getId());
    }

    /** The data of the team the player sits in, or null when FTB Teams knows no team for them. */
    public TeamData getOrCreateTeamData(class_1297 player) {
        return FTBTeamsAPI.api().getManager().getTeamForPlayerID(player.method_5667())
                .map(this::getOrCreateTeamData).orElse(null);
    }

    public Optional<TeamData> getTeamData(class_1657 player) {
        return FTBTeamsAPI.api().getManager().getTeamForPlayerID(player.method_5667())
                .map(team -> teamData.get(team.getId()));
    }

    public void markDirty() {
        dirtyCount++;
    }
}
