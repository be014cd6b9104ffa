/*
 * Wraps team lookups in every method of the Cobblemon Quests event handler class, named by string,
 * so each lookup result passes through CompatHelper.personalOr. Two call shapes are covered.
 * getTeamForPlayer on TeamManagerImpl is keyed by the player. getTeamForPlayerID on TeamManager is
 * keyed by a UUID. require = 0 on both lets the mixin load where either call is absent.
 */
package mirivio.ftbaddons.mixin.nosharing.compat.cobblemon;

import mirivio.ftbaddons.nosharing.CompatHelper;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "winterwolfsv/cobblemon_quests/events/CobblemonQuestsEventHandler", remap = false)
public abstract class CobblemonEventHandlerMixin {

    @WrapOperation(method = "*", at = @At(value = "INVOKE",
            target = "Ldev/ftb/mods/ftbteams/data/TeamManagerImpl;getTeamForPlayer", remap = false), remap = false,
            require = 0)
    private static Optional<Team> ftbaddons$personalByPlayer(TeamManagerImpl manager, class_3222 player,
                                                             Operation<Optional<Team>> original) {
        // The original lookup always runs first, and its result is handed to personalOr together
        // with the player's method_5667() value.
        return CompatHelper.personalOr(player.method_5667(), original.call(manager, player));
    }

    @WrapOperation(method = "*", at = @At(value = "INVOKE",
            target = "Ldev/ftb/mods/ftbteams/api/TeamManager;getTeamForPlayerID", remap = false), remap = false,
            require = 0)
    private static Optional<Team> ftbaddons$personalById(TeamManager manager, UUID playerId,
                                                         Operation<Optional<Team>> original) {
        // Same as the by-player wrapper, but the UUID argument is passed straight through as the
        // key.
        return CompatHelper.personalOr(playerId, original.call(manager, playerId));
    }
}
