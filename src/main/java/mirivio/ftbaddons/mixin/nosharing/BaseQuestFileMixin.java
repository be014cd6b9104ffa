/*
 * Replaces the result of getTeamData before FTB Quests' own lookup runs, and lets that lookup run
 * when no personal entry resolves. The method_37908().method_8608() check chooses the source. One
 * branch asks ClientBridge. The other asks PersonalTeams for a team and turns it into team data
 * through getOrCreateTeamData.
 */
package mirivio.ftbaddons.mixin.nosharing;

import mirivio.ftbaddons.nosharing.ClientBridge;
import mirivio.ftbaddons.nosharing.PersonalTeams;

import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.Optional;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The choke point for "which team state should this player see". Team state lookups resolve to the
 * player's own personal team when one is available, falling back to FTB Quests' normal lookup
 * otherwise.
 */
@Mixin(value = BaseQuestFile.class, remap = false)
public abstract class BaseQuestFileMixin {

    @Inject(method = "getTeamData", at = @At("HEAD"), cancellable = true)
    private void ftbaddons$ownTeamData(class_1657 player, CallbackInfoReturnable<Optional<TeamData>> cir) {
        BaseQuestFile self = (BaseQuestFile) (Object) this;
        if (player.method_37908().method_8608()) {
            // Client side: resolved through the client bridge.
            Optional<TeamData> own = ClientBridge.localTeamData(self, player);
            // Setting a return value cancels the original method, while an empty result leaves it
            // to run. Players without a personal entry therefore keep the default team data.
            if (own.isPresent()) cir.setReturnValue(own);
            return;
        }
        // Server side: use the player's personal team data when a personal team exists.
        Optional<TeamData> own = PersonalTeams.serverTeam(player.method_5667()).map(self::getOrCreateTeamData);
        if (own.isPresent()) cir.setReturnValue(own);
    }
}
