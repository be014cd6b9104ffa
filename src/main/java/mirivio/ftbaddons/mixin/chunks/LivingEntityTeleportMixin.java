/*
 * Makes method_6082(DDDZ)Z on class_1309 return false without running when three things hold: the
 * entity is a class_3222, its world's method_8608 is false, and TeleportRules.blocked rejects the
 * destination block. Entities of any other kind keep the original behaviour.
 */
package mirivio.ftbaddons.mixin.chunks;

import mirivio.ftbaddons.chunks.rules.TeleportRules;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks random teleports of players into claims where the teleport rules
 * forbid it.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityTeleportMixin {

    @Inject(method = "method_6082(DDDZ)Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void ftbaddons$claimGuard(double x, double y, double z, boolean particleEffects, CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        // The destination coordinates, converted to a block position by method_49637, are checked
        // rather than the entity's current position.
        if (self instanceof class_3222 player
                && !player.method_37908().method_8608()
                && TeleportRules.blocked(player, player.method_37908(), class_2338.method_49637(x, y, z))) {
            cir.setReturnValue(false);
        }
    }
}
