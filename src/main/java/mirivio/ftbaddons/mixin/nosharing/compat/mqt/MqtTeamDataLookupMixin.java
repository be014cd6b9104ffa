/*
 * Wraps each TeamData.get call in any method of the listed More Quest Types task, reward, manager
 * and network classes. CompatHelper.ownTeamData is asked first. The classes are named by string,
 * and require = 0 keeps classes that make no such call from failing the mixin.
 */
package mirivio.ftbaddons.mixin.nosharing.compat.mqt;

import mirivio.ftbaddons.nosharing.CompatHelper;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * More Quest Types reads player state directly from TeamData.get(player). Route every such read
 * to the player's own TeamData when one is available.
 */
@Mixin(targets = {
        "net/pixeldreamstudios/morequesttypes/tasks/AttributesTask",
        "net/pixeldreamstudios/morequesttypes/tasks/ReskillableTask",
        "net/pixeldreamstudios/morequesttypes/tasks/LevelZTask",
        "net/pixeldreamstudios/morequesttypes/tasks/SkillsLevelTask",
        "net/pixeldreamstudios/morequesttypes/rewards/SpellReward",
        "net/pixeldreamstudios/morequesttypes/rewards/AttributeReward",
        "net/pixeldreamstudios/morequesttypes/rewards/manager/SpellRewardManager",
        "net/pixeldreamstudios/morequesttypes/rewards/manager/AttributeRewardManager",
        "net/pixeldreamstudios/morequesttypes/network/button/ToggleRewardHandler"
}, remap = false)
public abstract class MqtTeamDataLookupMixin {

    @WrapOperation(method = "*", at = @At(value = "INVOKE",
            target = "Ldev/ftb/mods/ftbquests/quest/TeamData;get", remap = false), remap = false, require = 0)
    private static TeamData ftbaddons$ownTeamData(class_1657 player, Operation<TeamData> original) {
        TeamData own = CompatHelper.ownTeamData(player);
        // Only a null from ownTeamData lets the original TeamData.get run; unlike the Cobblemon
        // wrappers, the original call is skipped when own data exists.
        return own != null ? own : original.call(player);
    }
}
