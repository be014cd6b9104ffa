/*
 * Stand-in for FTB Quests' QuestObject: anything in the quest book with a numeric id. Its hooks
 * for the config group, NBT and network buffer do nothing here; task and reward types override
 * them with their own fields.
 */
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.class_9129;

public abstract class QuestObject {
    public final long id;

    protected QuestObject(long id) {
        this.id = id;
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
