/*
 * Counts completions of tracked sub-quests toward shared targets and reacts when a target is
 * reached. onQuestCompleted finds every GlobalTask whose tracked id resolves to the completed
 * quest, increments the shared count and records the team's contribution. For each task whose
 * maximum is reached, it completes the milestone quest for qualifying teams and may reset the
 * count. Completions made here go through setCompletedBySelf, which marks the quest id on the
 * current thread so the resulting events are skipped instead of counted again. After each counted
 * completion, every team is resynced and the boss bar and scoreboard are refreshed.
 */
package mirivio.ftbaddons.globalquests;

import mirivio.ftbaddons.Log;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.util.HexIds;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class QuestCompletionHandler {
    // Quest ids being completed by this handler on the current thread, so their completion events are ignored
    private static final ThreadLocal<Set<Long>> SELF_COMPLETING = ThreadLocal.withInitial(HashSet::new);
    /**
     * Quest ids already logged as untracked, so each is reported at most once while the server
     * runs.
     */
    private static final Set<Long> REPORTED_UNTRACKED = ConcurrentHashMap.newKeySet();

    private QuestCompletionHandler() {
    }

    public static boolean isSelfCompleting(long questId) {
        return SELF_COMPLETING.get().contains(questId);
    }

    public static void setCompletedBySelf(TeamData teamData, long questId, Date date) {
        Set<Long> set = SELF_COMPLETING.get();
        // Only the call that added the id removes it, so a nested call for the same quest leaves
        // the outer marker in place until the outer call finishes.
        boolean added = set.add(questId);
        try {
            teamData.setCompleted(questId, date);
        } finally {
            if (added) {
                set.remove(questId);
            }
        }
    }

    public static void onQuestCompleted(Quest subQuest, TeamData completingTeam) {
        if (subQuest == null || ServerQuestFile.INSTANCE == null) {
            return;
        }
        // Completions in any quest file other than the current server one are ignored.
        if (completingTeam.getFile() != ServerQuestFile.INSTANCE) {
            return;
        }
        long subQuestId = subQuest.id;
        if (isSelfCompleting(subQuestId)) {
            return;
        }

        AddonConfig.GlobalQuestsSection settings = AddonConfig.get().globalQuests;
        List<GlobalTask> trackingTasks = new ArrayList<>();
        boolean anyGlobalTask = false;
        for (Task task : ServerQuestFile.INSTANCE.getAllTasks()) {
            if (!(task instanceof GlobalTask globalTask)) {
                continue;
            }
            anyGlobalTask = true;
            if (matchesQuestId(subQuestId, globalTask.getTrackedQuestId())) {
                trackingTasks.add(globalTask);
            }
        }

        if (trackingTasks.isEmpty()) {
            // Reported only when at least one GlobalTask exists, so files without global tasks
            // stay silent.
            if (anyGlobalTask && settings.logCompletions && REPORTED_UNTRACKED.add(subQuestId)) {
                Log.LOGGER.info("Quest 0x{} completed by team {} but no Global Completion Task tracks it. Set Tracked Quest ID to {} to count it.",
                        HexIds.format(subQuestId), completingTeam.getTeamId(), HexIds.format(subQuestId));
            }
            return;
        }

        long newCount = GlobalQuestTracker.getInstance().incrementCount(subQuestId);
        if (settings.trackContributors) {
            ContributionStore.add(subQuestId, completingTeam.getTeamId(), 1L);
        }
        if (settings.logCompletions) {
            Log.LOGGER.info("Sub-quest 0x{} completed by team {}. New count: {}", HexIds.format(subQuestId), completingTeam.getTeamId(), newCount);
        }

        MinecraftServer server = GlobalQuestsModule.getServer();
        if (server != null) {
            GlobalQuestTracker.getInstance().saveAsync(server);
        }

        boolean shouldReset = false;
        for (GlobalTask globalTask : trackingTasks) {
            // Each tracking task is checked on its own: with maxima of 5 and 10 and a new count of
            // 5, only the first fires. A reset requested by any firing task happens after all
            // tasks have been checked.
            if (newCount >= globalTask.getMaxProgress()) {
                String milestoneHex = globalTask.getMilestoneQuestId();
                if (milestoneHex != null && !milestoneHex.isBlank()) {
                    triggerMilestoneForAll(server, globalTask, subQuestId, newCount);
                }
                if (globalTask.isAutoReset()) {
                    shouldReset = true;
                }
            }
        }

        if (shouldReset) {
            GlobalQuestTracker.getInstance().setCount(subQuestId, 0L);
            if (settings.resetContributorsOnReset) {
                ContributionStore.clear(subQuestId);
            }
            // The reset clears every team's progress on the sub-quest's tasks. It then re-sets the
            // quest's completion with a null date through setCompletedBySelf, so that change is
            // not counted here.
            for (TeamData td : ServerQuestFile.INSTANCE.getAllTeamData()) {
                for (Task task : subQuest.getTasks()) {
                    td.setProgress(task, 0L);
                }
                setCompletedBySelf(td, subQuest.id, null);
                td.markDirty();
            }
            Log.LOGGER.info("Target reached! Auto-reset sub-quest 0x{}", HexIds.format(subQuestId));
        }

        // Runs after any reset, so global task progress picks up the new count, which is zero
        // after a reset.
        GlobalTaskSync.syncAllTeams();
        if (server != null) {
            GlobalBossBar.update(server);
            ContributorScoreboard.update(server);
        }
    }

    private static void triggerMilestoneForAll(MinecraftServer server, GlobalTask task, long trackedId, long count) {
        Long milestoneId = HexIds.parse(task.getMilestoneQuestId());
        if (milestoneId == null || ServerQuestFile.INSTANCE == null) {
            return;
        }
        Quest milestoneQuest = ServerQuestFile.INSTANCE.getQuest(milestoneId);
        if (milestoneQuest == null) {
            return;
        }

        AddonConfig.GlobalQuestsSection settings = AddonConfig.get().globalQuests;
        String milestoneHex = task.getMilestoneQuestId();
        long min = task.getMinContribution();
        // Either the task flag or the global rewardOncePerPlayer setting turns on the once-only
        // rule.
        boolean once = task.isRewardOncePerPlayer() || settings.rewardOncePerPlayer;
        Map<UUID, Long> snapshot = ContributionStore.snapshot(trackedId);
        List<String> eligible = new ArrayList<>();

        for (TeamData td : ServerQuestFile.INSTANCE.getAllTeamData()) {
            UUID teamId = td.getTeamId();
            // With a minimum contribution, teams below it are skipped and the rest are listed as
            // eligible before the once-only check, so an already delivered team still counts as
            // eligible. With a minimum of zero, no list is kept and every team qualifies.
            if (min > 0) {
                if (snapshot.getOrDefault(teamId, 0L) < min) {
                    continue;
                }
                eligible.add(teamId.toString());
            }
            if (once && PendingMilestoneStorage.isDelivered(teamId, milestoneHex)) {
                continue;
            }
            if (!td.isCompleted(milestoneQuest)) {
                setCompletedBySelf(td, milestoneQuest.id, new Date());
                td.markDirty();
            }
            PendingMilestoneStorage.markDelivered(teamId, milestoneHex);
        }

        if (server == null) {
            return;
        }
        // Passing null records the milestone as open to all teams for later delivery on join.
        PendingMilestoneStorage.addGlobalMilestone(server, milestoneHex, min > 0 ? eligible : null);

        // At least three entries are fetched for the history even when fewer are announced;
        // announce trims the list to announceTopContributors.
        List<Map.Entry<UUID, Long>> top = ContributionStore.top(trackedId, Math.max(settings.announceTopContributors, 3));
        MilestoneHistory.add(server, milestoneHex, HexIds.format(trackedId), count, min, top);

        if (settings.announceMilestones) {
            announce(server, task, count, top);
        }
    }

    private static void announce(MinecraftServer server, GlobalTask task, long count, List<Map.Entry<UUID, Long>> top) {
        AddonConfig.GlobalQuestsSection settings = AddonConfig.get().globalQuests;
        List<Map.Entry<UUID, Long>> shown = top.size() > settings.announceTopContributors
                ? top.subList(0, settings.announceTopContributors) : top;
        String topText = Names.format(server, shown);
        String body = task.getAnnouncement() != null && !task.getAnnouncement().isBlank() ? task.getAnnouncement() : settings.announcementBody;
        // Replaces the {count}, {target} and {top} placeholders in the task's announcement, or in
        // the configured body when the task has none. With a count of 100 and a maximum of 100,
        // '{count}/{target}' becomes '100/100'.
        body = body.replace("{count}", String.valueOf(count))
                .replace("{target}", String.valueOf(task.getMaxProgress()))
                .replace("{top}", topText);

        class_2561 announcement = class_2561.method_43470(settings.announcementPrefix)
                .method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470(settings.announcementTitle).method_27692(class_124.field_1054))
                .method_10852(class_2561.method_43470(body).method_27692(class_124.field_1075));
        // The contributor line is added only when contributors are configured to be shown and
        // names were produced.
        class_2561 topLine = settings.announceTopContributors > 0 && !topText.isEmpty()
                ? class_2561.method_43470("  Top contributors: " + topText).method_27692(class_124.field_1080) : null;
        for (class_3222 player : server.method_3760().method_14571()) {
            player.method_7353(announcement, false);
            if (topLine != null) {
                player.method_7353(topLine, false);
            }
        }
    }

    public static boolean matchesQuestId(long questId, String idStr) {
        if (idStr == null || idStr.isBlank()) {
            return false;
        }
        // TrackedIds.resolve decides how the text maps to an id, and text it cannot resolve
        // matches nothing.
        Long resolved = TrackedIds.resolve(idStr);
        return resolved != null && resolved == questId;
    }
}
