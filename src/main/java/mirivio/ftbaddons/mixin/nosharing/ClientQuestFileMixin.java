/*
 * Widens ClientQuestFile.isPlayerOnTeam so that the player's personal team id also counts as a
 * match.
 */
package mirivio.ftbaddons.mixin.nosharing;

import mirivio.ftbaddons.nosharing.PersonalTeams;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Counts the player's personal team as "their team" on the client, in addition to the regular
 * party check. Only applied when the regular check failed.
 */
@Mixin(value = ClientQuestFile.class, remap = false)
public abstract class ClientQuestFileMixin {

    @Inject(method = "isPlayerOnTeam", at = @At("RETURN"), cancellable = true)
    private void ftbaddons$personalTeamCounts(class_1657 player, TeamData teamData, CallbackInfoReturnable<Boolean> cir) {
        // Runs at RETURN, so an original true is kept unchanged; only a false or null result is
        // reconsidered.
        if (Boolean.TRUE.equals(cir.getReturnValue())) return;
        // An equal team id turns the answer to true; otherwise the original result stands.
        if (teamData.getTeamId().equals(PersonalTeams.personalTeamId(player))) cir.setReturnValue(true);
    }
}
