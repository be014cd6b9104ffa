/*
 * Stand-in for FTB Quests' Reward: the base that reward types extend. The config group, NBT and network
 * hooks come from QuestObject; subclasses add their own fields to them.
 */
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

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
}
