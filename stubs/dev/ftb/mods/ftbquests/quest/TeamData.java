/* Stand-in for FTB Quests' TeamData: one team's task progress and quest completions. */
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TeamData {
    private final UUID teamId;
    private final BaseQuestFile file;
    private final Map<Long, Long> progress = new HashMap<>();
    private final Map<Long, Date> completed = new HashMap<>();
    public int dirtyCount;

    public TeamData(UUID teamId, BaseQuestFile file) {
        this.teamId = teamId;
        this.file = file;
    }

    public BaseQuestFile getFile() {
        return file;
    }

    public UUID getTeamId() {
        return teamId;
    }

    public long getProgress(Task task) {
        return progress.getOrDefault(task.id, 0L);
    }

    public void setProgress(Task task, long value) {
        progress.put(task.id, value);
    }

    /** A task counts as completed at its maximum progress; any other object by its completion. */
    public boolean isCompleted(QuestObject object) {
        if (object instanceof Task task) return getProgress(task) >= task.getMaxProgress();
        return completed.containsKey(object.id);
    }

    /** A date completes the object, null clears it; true when that changed anything. */
    public boolean setCompleted(long id, Date time) {
        return time == null ? completed.remove(id) != null : completed.put(id, time) == null;
    }

    public void markDirty() {
        dirtyCount++;
    }
}
