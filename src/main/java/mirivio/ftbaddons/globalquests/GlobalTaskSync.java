/*
 * Copies the shared completion counts kept by GlobalQuestTracker into every team's progress on
 * GlobalTask entries, capped at each task's maximum. It also completes a global task's owning
 * quest once all of that quest's tasks are full. Player joins reach syncPlayerTasks when
 * syncOnJoin is set, and syncAllTeams covers every team. Both end in syncTeamTasks, which does all
 * the work and does nothing while ServerQuestFile.INSTANCE is null.
 */
package mirivio.ftbaddons.globalquests;

import mirivio.ftbaddons.config.AddonConfig;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.Date;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;

public final class GlobalTaskSync {
    private GlobalTaskSync() {
    }

    public static void register() {
        // The sync is queued with server.execute rather than run inside the join callback, so it
        // runs as a later task on the server's executor.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            if (AddonConfig.get().globalQuests.syncOnJoin) {
                server.execute(() -> syncPlayerTasks(handler.method_32311()));
            }
        });
    }

    public static void syncAllTeams() {
        if (ServerQuestFile.INSTANCE == null) {
            return;
        }
        for (TeamData teamData : ServerQuestFile.INSTANCE.getAllTeamData()) {
            if (teamData != null) {
                syncTeamTasks(teamData);
            }
        }
    }

    public static void syncPlayerTasks(class_3222 player) {
        if (ServerQuestFile.INSTANCE == null || player == null) {
            return;
        }

        TeamData teamData = ServerQuestFile.INSTANCE.getOrCreateTeamData(player);
        if (teamData != null) {
            syncTeamTasks(teamData);
        }
    }

    public static void syncTeamTasks(TeamData teamData) {
        if (teamData == null || ServerQuestFile.INSTANCE == null) {
            return;
        }

        // Tracks whether any progress or completion changed, so the team and the quest file are
        // marked dirty at most once per call.
        boolean overallUpdated = false;
        for (Task task : ServerQuestFile.INSTANCE.getAllTasks()) {
            if (!(task instanceof GlobalTask globalTask)) {
                continue;
            }
            String trackedHex = globalTask.getTrackedQuestId();
            if (trackedHex == null || trackedHex.isBlank()) {
                continue;
            }
            Long trackedId = TrackedIds.resolve(trackedHex);
            if (trackedId == null) {
                continue;
            }

            long count = GlobalQuestTracker.getInstance().getCount(trackedId);
            long max = globalTask.getMaxProgress();
            // Progress is the shared count capped at the task's maximum: a count of 12 against a
            // maximum of 10 gives 10, and a count of 4 gives 4.
            long progress = Math.min(count, max);

            long currentProgress = teamData.getProgress(globalTask);
            if (currentProgress != progress) {
                teamData.setProgress(globalTask, progress);
                overallUpdated = true;
            }

            Quest globalQuest = globalTask.getQuest();
            // Completion is checked against every task of the quest, not only this global one. It
            // goes through setCompletedBySelf so that onQuestCompleted skips the resulting event.
            if (globalQuest != null && !teamData.isCompleted(globalQuest)) {
                boolean allTasks = true;
                for (Task questTask : globalQuest.getTasks()) {
                    if (teamData.getProgress(questTask) < questTask.getMaxProgress()) {
                        allTasks = false;
                        break;
                    }
                }
                if (allTasks) {
                    QuestCompletionHandler.setCompletedBySelf(teamData, globalQuest.id, new Date());
                    overallUpdated = true;
                }
            }
        }

        if (overallUpdated) {
            teamData.markDirty();
            ServerQuestFile.INSTANCE.markDirty();
        }
    }
}
