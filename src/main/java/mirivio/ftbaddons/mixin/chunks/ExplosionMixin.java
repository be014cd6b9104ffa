/*
 * After method_8348 on class_1927 finishes, passes three things to ExplosionRules.filter: the
 * world held in the shadowed field_9187 and the results of method_8346 and method_8347.
 */
package mirivio.ftbaddons.mixin.chunks;

import mirivio.ftbaddons.chunks.rules.ExplosionRules;

import net.minecraft.class_1927;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets the claim rules filter an explosion's list of blocks to destroy once it
 * has been computed.
 */
@Mixin(class_1927.class)
public abstract class ExplosionMixin {

    /**
     * Shadowed so the handler can read the world directly; the name and type must match the
     * target's field for Mixin to bind it.
     */
    @Shadow @Final private class_1937 field_9187;

    /**
     * TAIL runs after the original body has finished, so the filter works on what it produced;
     * nothing is cancelled.
     */
    @Inject(method = "method_8348", at = @At("TAIL"), require = 0)
    private void ftbaddons$protectClaims(CallbackInfo ci) {
        class_1927 self = (class_1927) (Object) this;
        ExplosionRules.filter(field_9187, self.method_8346(), self.method_8347());
    }
}
