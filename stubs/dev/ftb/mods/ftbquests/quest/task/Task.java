/*
 * Stand-in for FTB Quests' Task: the base that quest types extend. Its hooks do nothing here;
 * subclasses add their own fields to the config group, NBT and network buffer.
 */
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import dev.ftb.mods.ftbquests.quest.TeamData;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_9129;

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

    public void fillConfigGroup(ConfigGroup config) {
    }

    public void writeData(class_2487 nbt, class_7225.class_7874 provider) {
    }

    public void readData(class_2487 nbt, class_7225.class_7874 provider) {
    }

    public void writeNetData(class_9129 buffer) {
    }

    public void readNetData(class_9129 buffer) {
    }
}
