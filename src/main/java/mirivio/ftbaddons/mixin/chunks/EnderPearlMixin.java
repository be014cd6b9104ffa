/*
 * Cancels method_7488 on class_1684 at its head when TeleportRules.blocked rejects the owner at
 * the entity's current block position. Before cancelling, it calls method_31472 on the entity.
 */
package mirivio.ftbaddons.mixin.chunks;

import mirivio.ftbaddons.chunks.rules.TeleportRules;

import net.minecraft.class_1684;
import net.minecraft.class_239;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops an ender pearl from landing inside a claim that blocks its thrower's
 * teleport; the pearl is discarded instead.
 */
@Mixin(class_1684.class)
public abstract class EnderPearlMixin {

    @Inject(method = "method_7488", at = @At("HEAD"), cancellable = true, require = 0)
    private void ftbaddons$claimGuard(class_239 hitResult, CallbackInfo ci) {
        class_1684 self = (class_1684) (Object) this;
        // The check runs only when method_8608 on the entity's world returns false; otherwise the
        // original method proceeds untouched.
        if (self.method_37908().method_8608()) {
            return;
        }
        // A missing owner, or one that is not a class_3222, is never blocked.
        if (!(self.method_24921() instanceof class_3222 owner)) {
            return;
        }
        // The rule is checked against method_24515, the entity's own block position at the head of
        // the call.
        if (TeleportRules.blocked(owner, self.method_37908(), self.method_24515())) {
            self.method_31472();
            ci.cancel();
        }
    }
}
