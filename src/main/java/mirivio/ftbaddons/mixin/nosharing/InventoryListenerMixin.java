/*
 * Wraps each getTeamForPlayer call inside FTBQuestsInventoryListener.detect so that inventory
 * detection can credit a personal team instead of the one FTB Teams reports. With require = 0 the
 * mixin still applies if detect holds no matching call.
 */
package mirivio.ftbaddons.mixin.nosharing;

import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.nosharing.PersonalTeams;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.ftb.mods.ftbquests.util.FTBQuestsInventoryListener;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.util.Optional;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * FTBQuestsInventoryListener resolves each player's team during inventory detection. Rewrite that
 * resolution to the player's personal team instead, when one exists.
 * Guarded by the redirectInventoryDetect option.
 */
@Mixin(value = FTBQuestsInventoryListener.class, remap = false)
public abstract class InventoryListenerMixin {

    @WrapOperation(method = "detect", at = @At(value = "INVOKE",
            target = "Ldev/ftb/mods/ftbteams/api/TeamManager;getTeamForPlayer"),
            require = 0)
    private static Optional<Team> ftbaddons$personalTeamForDetect(TeamManager manager, class_3222 player,
                                                                  Operation<Optional<Team>> original) {
        // The option is read on every call, and while it is off the original lookup runs
        // untouched.
        if (!AddonConfig.get().noSharing.redirectInventoryDetect) return original.call(manager, player);

        Optional<Team> personal = PersonalTeams.serverTeam(player.method_5667());
        // Falls back to the original lookup when PersonalTeams has no team for this player.
        return personal.isPresent() ? personal : original.call(manager, player);
    }
}
