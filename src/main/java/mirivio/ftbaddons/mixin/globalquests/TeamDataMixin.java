/*
 * Hooks the start of TeamData.setCompleted and passes a team's first completion of a quest to
 * QuestCompletionHandler.onQuestCompleted. Because the hook runs before setCompleted's own body,
 * teamData.isCompleted(quest) still reports the earlier state when it is checked. The call goes on
 * to the handler only when the time is non-null, the data belongs to ServerQuestFile.INSTANCE, the
 * handler is not completing that id itself, the id resolves to a quest and the team had not yet
 * completed it.
 */
package mirivio.ftbaddons.mixin.globalquests;

import mirivio.ftbaddons.globalquests.QuestCompletionHandler;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.Date;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts quest completions on the completion method itself ({@code TeamData.setCompleted})
 * and hands the first completion of a quest for a team to the global quest handler.
 */
@Mixin(value = TeamData.class, remap = false)
public abstract class TeamDataMixin {

    @Inject(method = "setCompleted(JLjava/util/Date;)Z", at = @At("HEAD"), remap = false)
    private void ftbaddons$onSetCompleted(long id, Date time, CallbackInfoReturnable<Boolean> cir) {
        // Only completions ('time != null'), only on the logical server's own team data.
        if (time == null || ServerQuestFile.INSTANCE == null) return;
        TeamData teamData = (TeamData) (Object) this;
        if (teamData.getFile() != ServerQuestFile.INSTANCE) return;

        // Our own grant just flipped the bit on every team — ignore that re-entrant pass-through.
        if (QuestCompletionHandler.isSelfCompleting(id)) return;

        Quest quest = ServerQuestFile.INSTANCE.getQuest(id);
        if (quest == null) return;
        // Only propagate a first completion for this team (at HEAD isCompleted is still false
        // if this is the transition).
        if (teamData.isCompleted(quest)) return;

        QuestCompletionHandler.onQuestCompleted(quest, teamData);
    }
}
