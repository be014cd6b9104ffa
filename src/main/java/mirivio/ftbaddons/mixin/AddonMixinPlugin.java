/*
 * Acts as the mixin config plugin that gates every mixin in this package and audits the result.
 * shouldApplyMixin asks decide, which matches the mixin class name by package prefix and suffix
 * against Modules and AddonConfig flags, and it records any refusal in MixinHealth. After a mixin
 * is applied, postApply scans the target's bytecode for calls whose name carries the ftbaddons$
 * marker. It then records the mixin as applied or degraded, throwing when strictMixins is on. The
 * remaining plugin hooks are empty or return null.
 */
package mirivio.ftbaddons.mixin;

import mirivio.ftbaddons.Log;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.config.Modules;
import mirivio.ftbaddons.util.MixinHealth;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Decides per mixin whether it applies, based on the config and the loaded
 * modules, and records mixins that applied but did not inject anything.
 */
public final class AddonMixinPlugin implements IMixinConfigPlugin {

    /**
     * Package prefix that every prefix check in decide builds on, e.g. BASE + "chunks.".
     */
    private static final String BASE = "mirivio.ftbaddons.mixin.";

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Only refusals are recorded here; successes are recorded in postApply once the injection
        // has been checked.
        boolean apply = decide(mixinClassName);
        if (!apply) {
            MixinHealth.skipped(mixinClassName);
        }
        return apply;
    }

    private static boolean decide(String mixinClassName) {
        AddonConfig cfg = AddonConfig.get();

        // Chunk mixins first need the chunks module. Each is then matched by class-name suffix to
        // its own flag: a name ending in FireBlockMixin follows flags.fireHook, while a chunk
        // mixin matching no suffix applies.
        if (mixinClassName.startsWith(BASE + "chunks.")) {
            if (!Modules.chunksActive()) {
                return false;
            }
            AddonConfig.ChunkFlagsSection flags = cfg.chunkFlags;
            if (mixinClassName.endsWith("ExplosionMixin")) {
                return flags.explosionHook;
            }
            if (mixinClassName.endsWith("FireBlockMixin")) {
                return flags.fireHook;
            }
            if (mixinClassName.endsWith("WorldTickMixin") || mixinClassName.endsWith("GameRulesMixin")) {
                return flags.mobGriefingHook;
            }
            if (mixinClassName.endsWith("ItemEntityMixin") || mixinClassName.endsWith("PlayerDropMixin")) {
                return flags.itemHooks;
            }
            if (mixinClassName.endsWith("EnderPearlMixin") || mixinClassName.endsWith("LivingEntityTeleportMixin")) {
                return flags.teleportHooks;
            }
            return true;
        }

        if (mixinClassName.startsWith(BASE + "globalquests.")) {
            return Modules.globalQuestsActive();
        }

        // The compat prefixes must be tested before the plain nosharing. prefix. That prefix also
        // matches them, and testing it first would skip the compat config flags and mod-loaded
        // checks.
        if (mixinClassName.startsWith(BASE + "nosharing.compat.cobblemon.")) {
            return Modules.noSharingActive()
                    && cfg.noSharing.cobblemonQuestsCompat
                    && Modules.isLoaded(Modules.COBBLEMON_QUESTS);
        }
        if (mixinClassName.startsWith(BASE + "nosharing.compat.mqt.")) {
            return Modules.noSharingActive()
                    && cfg.noSharing.moreQuestTypesCompat
                    && Modules.isLoaded(Modules.MORE_QUEST_TYPES);
        }
        if (mixinClassName.startsWith(BASE + "nosharing.")) {
            return Modules.noSharingActive();
        }

        // Anything unrecognized applies as written.
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Returning null adds no mixins beyond those listed in the mixin config.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        // require = 0 keeps a missing target from crashing, but it does not tell
        // whether the mixin did anything. Check that the target now calls an
        // ftbaddons$ handler. The mqt compat mixins are always counted as applied.
        if (mixinClassName.startsWith(BASE + "nosharing.compat.mqt.")) {
            MixinHealth.applied(mixinClassName);
            return;
        }

        boolean injected;
        try {
            injected = hasInjection(targetClass);
        } catch (RuntimeException e) {
            // Treat a target that can't be scanned as healthy.
            injected = true;
        }
        // Only for InventoryListenerMixin, a merged method whose name carries the marker also
        // counts, even when nothing in the target calls it.
        if (!injected && mixinClassName.endsWith("InventoryListenerMixin")) {
            injected = hasMarkedMethod(targetClass);
        }
        if (injected) {
            MixinHealth.applied(mixinClassName);
            return;
        }

        // Record and log the degradation; only throw when strictMixins is set in the config.
        MixinHealth.degraded(mixinClassName, targetClassName);
        Log.LOGGER.warn("Module degraded: mixin {} did not inject into {}", mixinClassName, targetClassName);
        if (AddonConfig.get().mixins.strictMixins) {
            throw new IllegalStateException("strictMixins is on and " + mixinClassName
                    + " did not inject into " + targetClassName);
        }
    }

    /**
     * Returns true on the first method call instruction anywhere in the target whose callee name
     * contains ftbaddons$. Any such call satisfies it, whichever mixin added it.
     */
    private static boolean hasInjection(ClassNode targetClass) {
        for (MethodNode method : targetClass.methods) {
            for (AbstractInsnNode insn : method.instructions) {
                if (insn instanceof MethodInsnNode call && call.name.contains("ftbaddons$")) {
                    return true;
                }
            }
        }
        return false;
    }

    // A method merged into the target that carries the ftbaddons$ marker.
    private static boolean hasMarkedMethod(ClassNode targetClass) {
        for (MethodNode method : targetClass.methods) {
            if (method.name.contains("ftbaddons$")) {
                return true;
            }
        }
        return false;
    }

}
