/*
 * Hooks the head of shouldPreventInteraction in the FTB Chunks manager implementation, so
 * InteractionRules can decide entity interactions by server players before FTB Chunks does. ALLOW
 * forces the result to false. DENY messages the player through ClaimHelper and forces true. Any
 * other verdict lets the original method run.
 */
package mirivio.ftbaddons.mixin.chunks;

import mirivio.ftbaddons.chunks.ClaimHelper;
import mirivio.ftbaddons.chunks.rules.InteractionRules;

import dev.ftb.mods.ftbchunks.api.Protection;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Enforces entity interaction rules in claims. Targets the implementation class
 * (ClaimedChunkManagerImpl); require = 0 keeps a missing target from crashing.
 */
@Mixin(targets = "dev/ftb/mods/ftbchunks/data/ClaimedChunkManagerImpl", remap = false)
public abstract class ClaimedChunkManagerMixin {

    @Inject(method = "shouldPreventInteraction", at = @At("HEAD"), cancellable = true,
            remap = false, require = 0)
    private void ftbaddons$entityInteract(@Nullable class_1297 player, class_1268 hand, class_2338 pos,
                                          Protection protection, @Nullable class_1297 entity,
                                          CallbackInfoReturnable<Boolean> cir) {
        // Every other protection kind, and any call without a target entity, passes straight to
        // the original check.
        if (protection != Protection.INTERACT_ENTITY || entity == null) {
            return;
        }
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }
        // A true return value means the interaction is prevented, so ALLOW maps to false and DENY
        // maps to true.
        switch (InteractionRules.rightClickEntity(serverPlayer, entity)) {
            case ALLOW -> cir.setReturnValue(false);
            case DENY -> {
                ClaimHelper.deny(serverPlayer, "ftbchunksflags.message.no_interact_entity",
                        "You can't interact with that in this claim");
                cir.setReturnValue(true);
            }
            default -> {
            }
        }
    }
}
