/*
 * Decides whether a task is shared by checking, in order, the configured task ids, the task's
 * quest id and that quest's chapter id; any match makes the task shared. The id lists are parsed
 * from hex strings on every call.
 */
package mirivio.ftbaddons.nosharing;

import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.util.HexIds;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Decides whether a task is configured to stay shared between party members
 * even in no-sharing mode. Rules are hex ids and can target a single task, a
 * whole quest or a chapter.
 */
public final class SharingRules {
    private SharingRules() {}

    public static boolean isShared(Task task) {
        AddonConfig.NoSharingSection config = AddonConfig.get().noSharing;
        if (!config.hasSharedRules()) return false;

        // Each list is parsed only when the earlier checks did not match, so a task-id match skips
        // the quest and chapter parsing.
        Set<Long> taskIds = parse(config.sharedTaskIds);
        if (taskIds.contains(task.id)) return true;

        Quest quest = task.getQuest();
        // A task without a quest can match only by its own id.
        if (quest == null) return false;
        Set<Long> questIds = parse(config.sharedQuestIds);
        if (questIds.contains(quest.id)) return true;

        // A quest without a chapter cannot match on chapter ids.
        return quest.getChapter() != null
                && parse(config.sharedChapterIds).contains(quest.getChapter().id);
    }

    private static Set<Long> parse(List<String> ids) {
        Set<Long> result = new HashSet<>();
        for (String id : ids) {
            Long parsed = HexIds.parse(id);
            // Entries that HexIds.parse returns null for are dropped, so one bad entry disables
            // only that rule.
            if (parsed != null) result.add(parsed);
        }
        return result;
    }
}
