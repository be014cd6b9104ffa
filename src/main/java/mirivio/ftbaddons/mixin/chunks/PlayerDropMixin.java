/*
 * Hooks method_7329 on class_1657, which takes a stack and two flags. For a class_3222 dropping
 * with retainOwnership true and throwRandomly false, it returns null without running the original
 * when ItemRules.dropBlocked forbids the stack.
 */
package mirivio.ftbaddons.mixin.chunks;

import mirivio.ftbaddons.chunks.rules.ItemRules;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks manual dropping of items where the claim item rules forbid it. Only
 * drops that retain ownership and are not thrown randomly are covered.
 */
@Mixin(class_1657.class)
public abstract class PlayerDropMixin {

    @Inject(method = "method_7329(Lnet/minecraft/class_1799;ZZ)Lnet/minecraft/class_1542;",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void ftbaddons$claimDrop(class_1799 stack, boolean throwRandomly, boolean retainOwnership,
                                     CallbackInfoReturnable<class_1542> cir) {
        // Any other flag combination, for example retainOwnership false, skips the rules entirely.
        if (!retainOwnership || throwRandomly) {
            return;
        }
        if ((Object) this instanceof class_3222 player && ItemRules.dropBlocked(player, stack)) {
            // Returning null gives the caller no spawned entity; the stack itself is not touched
            // here.
            cir.setReturnValue(null);
        }
    }
}
