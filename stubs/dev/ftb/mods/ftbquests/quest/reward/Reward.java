/*
 * Stand-in for FTB Quests' Reward: the base that reward types extend. Its hooks do nothing here;
 * subclasses add their own fields to the config group, NBT and network buffer.
 */
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_9129;

public abstract class Reward extends QuestObject {
    private final Quest quest;

    public Reward(long id, Quest quest) {
        super(id);
        this.quest = quest;
    }

    public Quest getQuest() {
        return quest;
    }

    public abstract RewardType getType();

    public abstract void claim(class_3222 player, boolean notify);

    public class_2561 getAltTitle() {
        return class_2561.method_43470(getType().id.toString());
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
