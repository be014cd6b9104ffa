/*
 * Changes three ServerQuestFile paths: which team's data playerLoggedIn creates, whether
 * playerChangedTeam runs at all, and whether isPlayerOnTeam accepts the personal team. Login
 * relies on three hooks firing in order. HEAD stores the event's player in a static field. The
 * ModifyArg then swaps the team passed to getOrCreateTeamData. RETURN clears the field.
 */
package mirivio.ftbaddons.mixin.nosharing;

import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.nosharing.PersonalTeams;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.event.PlayerChangedTeamEvent;
import dev.ftb.mods.ftbteams.api.event.PlayerLoggedInAfterTeamEvent;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the team state seeded on login a player's PERSONAL team instead of the party team, can
 * block the data merge on team change, and counts the personal team as the player's team.
 */
@Mixin(value = ServerQuestFile.class, remap = false)
public abstract class ServerQuestFileMixin {

    /**
     * Holds a player only between the HEAD and RETURN hooks of playerLoggedIn; outside that window
     * it is null.
     */
    private static class_3222 ftbaddons$loggingIn;

    /** Record which player is logging in so the seam below can target the right personal team. */
    @Inject(method = "playerLoggedIn", at = @At("HEAD"))
    private void ftbaddons$rememberLoginPlayer(PlayerLoggedInAfterTeamEvent event, CallbackInfo ci) {
        ftbaddons$loggingIn = event.getPlayer();
    }

    /** On login, create and use the team data of the player's personal team when one exists. */
    @ModifyArg(method = "playerLoggedIn",
            at = @At(value = "INVOKE",
                    target = "getOrCreateTeamData(Ldev/ftb/mods/ftbteams/api/Team;)Ldev/ftb/mods/ftbquests/quest/TeamData;"),
            index = 0)
    private Team ftbaddons$personalTeamOnLogin(Team partyOrPersonal) {
        class_3222 player = ftbaddons$loggingIn;
        // With no recorded player the team chosen by playerLoggedIn is passed through unchanged.
        if (player == null) return partyOrPersonal;
        return PersonalTeams.serverTeam(player.method_5667()).orElse(partyOrPersonal);
    }

    @Inject(method = "playerLoggedIn", at = @At("RETURN"))
    private void ftbaddons$forgetLoginPlayer(PlayerLoggedInAfterTeamEvent event, CallbackInfo ci) {
        ftbaddons$loggingIn = null;
    }

    /** Stop the join/leave path from merging a player's data into the party team when configured. */
    @Inject(method = "playerChangedTeam", at = @At("HEAD"), cancellable = true)
    private void ftbaddons$noMergeOnTeamChange(PlayerChangedTeamEvent event, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole original method, merge included, whenever
        // blockMergeOnTeamChange is set.
        if (AddonConfig.get().noSharing.blockMergeOnTeamChange) ci.cancel();
    }

    @Inject(method = "isPlayerOnTeam", at = @At("RETURN"), cancellable = true)
    private void ftbaddons$personalTeamCounts(class_1657 player, TeamData teamData, CallbackInfoReturnable<Boolean> cir) {
        // Same rule as on the client: a true result stands, and otherwise a match on the personal
        // team id turns it true.
        if (Boolean.TRUE.equals(cir.getReturnValue())) return;
        if (teamData.getTeamId().equals(PersonalTeams.personalTeamId(player))) cir.setReturnValue(true);
    }
}
