/*
 * Intercepts the head of FTB Chunks' blockRightClick for server players and asks
 * InteractionRules.rightClickBlock for a verdict on the clicked position and hand. ALLOW returns
 * EventResult.pass without running FTB Chunks' own check. DENY resyncs the open menu, messages the
 * player and returns interruptFalse. Any other verdict runs the original method.
 */
package mirivio.ftbaddons.mixin.chunks;

import mirivio.ftbaddons.chunks.ClaimHelper;
import mirivio.ftbaddons.chunks.rules.InteractionRules;

import dev.architectury.event.EventResult;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies the addon's block interaction rules ahead of FTB Chunks' own
 * right-click handling. An undecided rule leaves FTB Chunks to decide.
 */
@Mixin(targets = "dev/ftb/mods/ftbchunks/FTBChunks", remap = false)
public abstract class FTBChunksMixin {

    @Inject(method = "blockRightClick", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void ftbaddons$blockRightClick(class_1657 player, class_1268 hand, class_2338 pos, class_2350 face,
                                           CallbackInfoReturnable<EventResult> cir) {
        // Players that are not class_3222 skip the rules and get FTB Chunks' normal handling.
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }
        switch (InteractionRules.rightClickBlock(serverPlayer, hand, pos)) {
            // Setting pass here replaces FTB Chunks' own result, so an allowed click also bypasses
            // its claim protection.
            case ALLOW -> cir.setReturnValue(EventResult.pass());
            case DENY -> {
                // Resync the open container so the client drops any predicted change.
                serverPlayer.field_7512.method_34252();
                ClaimHelper.deny(serverPlayer, "ftbchunksflags.message.no_interact",
                        "You can't interact with that in this claim");
                cir.setReturnValue(EventResult.interruptFalse());
            }
            default -> {
            }
        }
    }
}
