/*
 * Turns the text a global task stores as its tracked id into a quest id, and reports on how each
 * global task is set up. resolve parses the hex text with HexIds. When that id names a task rather
 * than a quest, resolve swaps in the task's quest id. trackingTaskCount and describe both walk
 * every task of ServerQuestFile.INSTANCE and use resolve for matching. While no server quest file
 * is loaded, all three methods fall back to a neutral result: the bare parse, zero, or an empty
 * list.
 */
package mirivio.ftbaddons.globalquests;

import mirivio.ftbaddons.util.HexIds;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the free-form "Tracked Quest ID" field of global tasks.
 */
public final class TrackedIds {
    private TrackedIds() {
    }

    /**
     * Accepts a quest id or a task id. If the value is a task id, returns the
     * id of its quest. Returns the parsed id unchanged when it is neither,
     * so callers can still report it as a problem.
     */
    public static Long resolve(String raw) {
        Long id = HexIds.parse(raw);
        // Without a loaded quest file nothing can be looked up, so the parse result, which may be
        // null, is passed through unchanged.
        if (id == null || ServerQuestFile.INSTANCE == null) {
            return id;
        }
        if (ServerQuestFile.INSTANCE.getQuest(id) != null) {
            return id;
        }
        // Linear scan over every task; the first task with this id that belongs to a quest
        // decides. Example: if raw names a task inside quest 1A, 1A is returned.
        for (Task task : ServerQuestFile.INSTANCE.getAllTasks()) {
            if (task.id == id && task.getQuest() != null) {
                return task.getQuest().id;
            }
        }
        return id;
    }

    /** Number of global tasks that resolve to the given quest id. */
    public static int trackingTaskCount(long questId) {
        if (ServerQuestFile.INSTANCE == null) {
            return 0;
        }
        int count = 0;
        for (Task task : ServerQuestFile.INSTANCE.getAllTasks()) {
            if (task instanceof GlobalTask gt) {
                Long id = resolve(gt.getTrackedQuestId());
                // A null resolution (empty or unparseable text) never counts toward any quest.
                if (id != null && id == questId) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Lines per global task describing what it tracks and whether that can work. */
    public static List<String> describe() {
        List<String> lines = new ArrayList<>();
        if (ServerQuestFile.INSTANCE == null) {
            return lines;
        }
        for (Task task : ServerQuestFile.INSTANCE.getAllTasks()) {
            if (task instanceof GlobalTask gt) {
                String where = "Global task " + HexIds.format(gt.id) + ": ";
                String raw = gt.getTrackedQuestId();

                Long id = HexIds.parse(raw);
                // The branches are ordered so each global task gets exactly one tracked-id line:
                // empty text, then unparseable text, then a direct quest id, then a task id that
                // resolves to its quest.
                if (raw == null || raw.isBlank()) {
                    lines.add("PROBLEM " + where + "Tracked Quest ID is empty");
                } else if (id == null) {
                    lines.add("PROBLEM " + where + "Tracked Quest ID '" + raw + "' is not a valid hex id");
                } else if (ServerQuestFile.INSTANCE.getQuest(id) != null) {
                    // A task tracking the quest it sits in is reported as a problem rather than
                    // OK, even though the id itself is valid.
                    if (gt.getQuest() != null && gt.getQuest().id == id) {
                        lines.add("PROBLEM " + where + "it tracks its own quest and can never complete");
                    } else {
                        lines.add("OK " + where + "tracks quest " + HexIds.format(id));
                    }
                } else {
                    Long resolved = resolve(raw);
                    // resolve returns the parsed id unchanged when no task matches, so equality
                    // here means the id names neither a quest nor a task. A task of its own quest
                    // is the same problem as tracking that quest directly.
                    if (resolved != null && !resolved.equals(id)) {
                        if (gt.getQuest() != null && gt.getQuest().id == resolved) {
                            lines.add("PROBLEM " + where + "it tracks its own quest and can never complete");
                        } else {
                            lines.add("OK " + where + "id " + HexIds.format(id) + " is a task id, using its quest " + HexIds.format(resolved));
                        }
                    } else {
                        lines.add("PROBLEM " + where + "no quest or task with id " + HexIds.format(id) + " exists");
                    }
                }

                String milestone = gt.getMilestoneQuestId();
                // A blank milestone is optional and adds no line. A non-blank one must parse and
                // name an existing quest; task ids are not resolved for milestones.
                if (milestone != null && !milestone.isBlank()) {
                    Long mid = HexIds.parse(milestone);
                    if (mid == null || ServerQuestFile.INSTANCE.getQuest(mid) == null) {
                        lines.add("PROBLEM " + where + "Milestone Quest ID '" + milestone + "' is not a quest");
                    }
                }
            }
        }
        return lines;
    }
}
