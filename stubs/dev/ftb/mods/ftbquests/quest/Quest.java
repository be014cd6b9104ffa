/* Stand-in for FTB Quests' Quest: its chapter and its tasks. */
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.ArrayList;
import java.util.List;

public class Quest extends QuestObject {
    private final Chapter chapter;
    private final List<Task> tasks = new ArrayList<>();

    public Quest(long id, Chapter chapter) {
        super(id);
        this.chapter = chapter;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public List<Task> getTasks() {
        return tasks;
    }
}
