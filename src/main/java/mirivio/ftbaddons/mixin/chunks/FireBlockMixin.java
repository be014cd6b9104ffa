/*
 * Cancels method_10196 on class_2358 at its head whenever FireRules.blocksBurning returns true for
 * the given level and position, so the original method never runs there. The other parameters are
 * taken only to match the target signature.
 */
package mirivio.ftbaddons.mixin.chunks;

import mirivio.ftbaddons.chunks.rules.FireRules;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2358;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops fire burning blocks where the claim fire rules forbid it. Existing fires
 * are not touched here.
 */
@Mixin(class_2358.class)
public abstract class FireBlockMixin {

    @Inject(method = "method_10196", at = @At("HEAD"), cancellable = true, require = 0)
    private void ftbaddons$noBurn(class_1937 level, class_2338 pos, int spreadFactor, class_5819 random, int currentAge, CallbackInfo ci) {
        if (FireRules.blocksBurning(level, pos)) {
            ci.cancel();
        }
    }
}
