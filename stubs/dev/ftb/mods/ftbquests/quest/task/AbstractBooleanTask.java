/* Stand-in for FTB Quests' AbstractBooleanTask: done in one step once canSubmit holds. */
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public abstract class AbstractBooleanTask extends Task {
    public AbstractBooleanTask(long id, Quest quest) {
        super(id, quest);
    }

    public abstract boolean canSubmit(TeamData teamData, class_3222 player);

    @Override
    public void submitTask(TeamData teamData, class_3222 player, class_1799 craftedItem) {
        if (!teamData.isCompleted(this) && canSubmit(teamData, player)) teamData.setProgress(this, 1L);
    }
}
