/*
 * Copies quest state from party teams onto the personal teams of each party's members. run
 * collects every task and its quest, then visits each team data entry whose team is a party. For
 * each member who has a personal team, it raises task progress to the party's value and marks
 * party-completed quests as completed. The counts are computed the same way with or without
 * dryRun, so a dry run reports what a real run would change.
 */
package mirivio.ftbaddons.nosharing;

import mirivio.ftbaddons.globalquests.QuestCompletionHandler;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * One-shot conversion of existing party data into personal teams.
 */
public final class Migration {
    /**
     * parties counts party teams visited, members counts members with a personal team,
     * progressEntries counts raised task values and completions counts quests newly marked
     * complete.
     */
    public record Result(int parties, int members, int progressEntries, int completions) {}

    private Migration() {}

    /**
     * Copy the union of each party's task progress and quest completions to its
     * members' personal teams. With {@code dryRun} nothing is written.
     */
    public static Result run(boolean dryRun) {
        // Without a loaded server quest file nothing can be migrated, so all counts are zero.
        if (ServerQuestFile.INSTANCE == null) return new Result(0, 0, 0, 0);
        List<Task> tasks = List.copyOf(ServerQuestFile.INSTANCE.getAllTasks());
        Map<Long, Quest> quests = new LinkedHashMap<>();
        for (Task task : tasks) {
            // Keyed by quest id, so a quest with several tasks is listed only once.
            if (task.getQuest() != null) quests.put(task.getQuest().id, task.getQuest());
        }

        int parties = 0;
        int members = 0;
        int progressEntries = 0;
        int completions = 0;

        // Copied before looping, because getOrCreateTeamData below can create team data during
        // iteration.
        for (TeamData partyData : List.copyOf(ServerQuestFile.INSTANCE.getAllTeamData())) {
            Optional<Team> team = FTBTeamsAPI.api().getManager()
                    .getTeamByID(partyData.getTeamId());
            if (team.isEmpty() || !team.get().isPartyTeam()) continue;
            parties++;

            for (UUID memberId : team.get().getMembers()) {
                Optional<Team> personal = PersonalTeams.serverTeam(memberId);
                // Members with no personal team are skipped and not counted.
                if (personal.isEmpty()) continue;
                members++;
                TeamData personalData = ServerQuestFile.INSTANCE.getOrCreateTeamData(personal.get());

                for (Task task : tasks) {
                    long partyProgress = partyData.getProgress(task);
                    // Progress is only raised, never lowered. With party 3 and personal 5, the
                    // value stays 5; with party 5 and personal 3, it becomes 5 and one entry is
                    // counted.
                    if (partyProgress > personalData.getProgress(task)) {
                        progressEntries++;
                        if (!dryRun) personalData.setProgress(task, partyProgress);
                    }
                }
                for (Quest quest : quests.values()) {
                    if (partyData.isCompleted(quest) && !personalData.isCompleted(quest)) {
                        completions++;
                        if (!dryRun) QuestCompletionHandler.setCompletedBySelf(
                                personalData, quest.id, new Date());
                    }
                }
                // In a real run every processed member is marked dirty, even when nothing changed.
                if (!dryRun) personalData.markDirty();
            }
        }
        return new Result(parties, members, progressEntries, completions);
    }
}
