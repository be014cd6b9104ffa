/*
 * Wraps method_18472 on class_1937. MobGriefContext.enter is called with the entity at the head,
 * and MobGriefContext.exit is called on return. This lets GameRulesMixin consult MobGriefContext
 * for the entity being ticked.
 */
package mirivio.ftbaddons.mixin.chunks;

import mirivio.ftbaddons.chunks.rules.MobGriefContext;

import java.util.function.Consumer;

import net.minecraft.class_1297;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Brackets every entity tick so that MobGriefContext knows which entity is being
 * updated. The matching exit runs at RETURN only.
 */
@Mixin(class_1937.class)
public abstract class WorldTickMixin {

    @Inject(method = "method_18472", at = @At("HEAD"), require = 0)
    private void ftbaddons$enterEntity(Consumer<?> tickConsumer, class_1297 entity, CallbackInfo ci) {
        // This must run before the original body, because GameRulesMixin consults MobGriefContext
        // while that body executes.
        MobGriefContext.enter(entity);
    }

    @Inject(method = "method_18472", at = @At("RETURN"), require = 0)
    private void ftbaddons$exitEntity(Consumer<?> tickConsumer, class_1297 entity, CallbackInfo ci) {
        MobGriefContext.exit();
    }
}
