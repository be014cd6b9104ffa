/*
 * Applies the by-player rewrite to every getTeamForPlayer call in any method of the Cobblemon
 * Quests task class. The class is named by string, and require = 0 means a missing call does not
 * stop loading.
 */
package mirivio.ftbaddons.mixin.nosharing.compat.cobblemon;

import mirivio.ftbaddons.nosharing.CompatHelper;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

import java.util.Optional;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "winterwolfsv/cobblemon_quests/tasks/CobblemonTask", remap = false)
public abstract class CobblemonTaskMixin {

    @WrapOperation(method = "*", at = @At(value = "INVOKE",
            target = "Ldev/ftb/mods/ftbteams/data/TeamManagerImpl;getTeamForPlayer", remap = false), remap = false,
            require = 0)
    private static Optional<Team> ftbaddons$personalByPlayer(TeamManagerImpl manager, class_3222 player,
                                                             Operation<Optional<Team>> original) {
        // personalOr receives the player's method_5667() value along with the result of the
        // original lookup, which always runs.
        return CompatHelper.personalOr(player.method_5667(), original.call(manager, player));
    }
}
