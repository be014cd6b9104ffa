/*
 * Stand-in for FTB Quests' Task: the base that quest types extend. The config group, NBT and network
 * hooks come from QuestObject; subclasses add their own fields to them.
 */
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import dev.ftb.mods.ftbquests.quest.TeamData;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public abstract class Task extends QuestObject {
    private final Quest quest;

    public Task(long id, Quest quest) {
        super(id);
        this.quest = quest;
    }

    public Quest getQuest() {
        return quest;
    }

    public abstract TaskType getType();

    public long getMaxProgress() {
        return 1L;
    }

    public class_2561 getAltTitle() {
        return class_2561.method_43470(getType().id.toString());
    }

    public String formatMaxProgress() {
        return Long.toString(getMaxProgress());
    }

    public String formatProgress(TeamData teamData, long progress) {
        return Long.toString(progress);
    }

    public int autoSubmitOnPlayerTick() {
        return 0;
    }

    public boolean checkOnLogin() {
        return false;
    }

    /** Quest dependencies are not modelled, so every task is open. */
    public boolean checkTaskSequence(TeamData teamData) {
        return true;
    }

    public void submitTask(TeamData teamData, class_3222 player, class_1799 craftedItem) {
    }
}
