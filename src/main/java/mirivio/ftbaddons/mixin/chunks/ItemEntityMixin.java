/*
 * Cancels method_5694 on class_1542 at its head when the colliding player is a class_3222 and
 * ItemRules.pickupBlocked returns true for that player and this entity. Any other player runs the
 * original method.
 */
package mirivio.ftbaddons.mixin.chunks;

import mirivio.ftbaddons.chunks.rules.ItemRules;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Blocks item pickup where the claim item rules forbid it.
 */
@Mixin(class_1542.class)
public abstract class ItemEntityMixin {

    @Inject(method = "method_5694", at = @At("HEAD"), cancellable = true, require = 0)
    private void ftbaddons$claimPickup(class_1657 player, CallbackInfo ci) {
        // The (Object) cast lets the mixin instance be passed as the target type at runtime.
        if (player instanceof class_3222 serverPlayer && ItemRules.pickupBlocked(serverPlayer, (class_1542) (Object) this)) {
            ci.cancel();
        }
    }
}
