/*
 * Adjusts the boolean lookup method_8355 of class_1928 on return. When the rule asked for is
 * field_19388 and its real value is true, a denial from MobGriefContext turns the answer false.
 */
package mirivio.ftbaddons.mixin.chunks;

import mirivio.ftbaddons.chunks.rules.MobGriefContext;

import net.minecraft.class_1928;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports the mobGriefing game rule as off while the entity being ticked is in a
 * context where MobGriefContext denies griefing.
 */
@Mixin(class_1928.class)
public abstract class GameRulesMixin {

    @Inject(method = "method_8355", at = @At("RETURN"), cancellable = true, require = 0)
    private void ftbaddons$claimMobGriefing(class_1928.class_4313<class_1928.class_4310> rule, CallbackInfoReturnable<Boolean> cir) {
        // Other rules and an already-false value are left alone, so this hook can only turn true
        // into false and never enables the rule.
        if (rule != class_1928.field_19388 || !cir.getReturnValueZ()) {
            return;
        }
        if (MobGriefContext.denies()) {
            cir.setReturnValue(false);
        }
    }
}
