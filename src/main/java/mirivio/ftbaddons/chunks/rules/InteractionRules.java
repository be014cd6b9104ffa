/*
 * Decides right-clicks by outsiders on claimed blocks and entities, returning DEFER, ALLOW or DENY
 * to the caller. Claim members, unclaimed positions, FTB Chunks whitelist tags and disabled flags
 * all give DEFER. For blocks, the block counts as a container when method_26196 returns non-null,
 * and the held item is judged by changesWorld, which reads three config settings and a built-in
 * set of item classes. For entities, only class_7265 instances, treated as containers, and
 * class_1429 instances are considered.
 */
package mirivio.ftbaddons.chunks.rules;

import mirivio.ftbaddons.chunks.ClaimHelper;
import mirivio.ftbaddons.chunks.Flags;
import mirivio.ftbaddons.config.AddonConfig;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.FTBChunksTags;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1429;
import net.minecraft.class_1742;
import net.minecraft.class_1747;
import net.minecraft.class_1749;
import net.minecraft.class_1752;
import net.minecraft.class_1754;
import net.minecraft.class_1755;
import net.minecraft.class_1766;
import net.minecraft.class_1769;
import net.minecraft.class_1774;
import net.minecraft.class_1778;
import net.minecraft.class_1786;
import net.minecraft.class_1790;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1804;
import net.minecraft.class_1808;
import net.minecraft.class_1820;
import net.minecraft.class_1826;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_5953;
import net.minecraft.class_7265;
import net.minecraft.class_7923;
import net.minecraft.class_8162;

/**
 * Interaction flags ({@code allow_containers}, {@code allow_block_interact},
 * {@code allow_animal_interact}) for outsiders in a claim. Whitelisted blocks and entities,
 * and flags that are disabled, are left to FTB Chunks.
 */
public final class InteractionRules {
    /**
     * Three outcomes let a caller tell "no opinion" apart from an explicit yes or no.
     */
    public enum Decision {
        /** Not this addon's call — let normal event processing continue. */
        DEFER,
        ALLOW,
        DENY
    }

    private InteractionRules() {
    }

    public static Decision rightClickBlock(class_3222 player, class_1268 hand, class_2338 pos) {
        ChunkTeamData team = ClaimHelper.claimAt(player.method_37908(), pos);
        if (team == null || !ClaimHelper.isOutsider(player, team)) {
            return Decision.DEFER;
        }
        class_2680 state = player.method_37908().method_8320(pos);
        if (state.method_26164(FTBChunksTags.Blocks.INTERACT_WHITELIST_TAG)) {
            return Decision.DEFER;
        }
        boolean container = state.method_26196(player.method_37908(), pos) != null;
        boolean sneaking = player.method_21823();
        // Opening a container without sneaking, or using a block without a world-changing
        // item, is decided by the matching flag; anything else is left to FTB Chunks.
        if (container && !sneaking || !changesWorld(player.method_5998(hand))) {
            if (!Flags.isEnabled(container ? Flags.ALLOW_CONTAINERS : Flags.ALLOW_BLOCK_INTERACT)) {
                return Decision.DEFER;
            }
            boolean allowed = ClaimHelper.flag(team,
                    container ? Flags.ALLOW_CONTAINERS : Flags.ALLOW_BLOCK_INTERACT, player.method_37908());
            return allowed ? Decision.ALLOW : Decision.DENY;
        }
        return Decision.DEFER;
    }

    public static Decision rightClickEntity(class_3222 player, class_1297 target) {
        // Containers take precedence, so a class_7265 that is also a class_1429 is judged by
        // ALLOW_CONTAINERS.
        boolean container = target instanceof class_7265;
        if (!container && !(target instanceof class_1429)) {
            return Decision.DEFER;
        }
        // The claim is looked up at the target's position, not the player's.
        ChunkTeamData team = ClaimHelper.claimAt(player.method_37908(), target.method_24515());
        if (team == null || !ClaimHelper.isOutsider(player, team)) {
            return Decision.DEFER;
        }
        if (target.method_5864().method_20210(FTBChunksTags.Entities.ENTITY_INTERACT_WHITELIST_TAG)) {
            return Decision.DEFER;
        }
        // A disabled flag leaves the decision to FTB Chunks.
        if (!Flags.isEnabled(container ? Flags.ALLOW_CONTAINERS : Flags.ALLOW_ANIMAL_INTERACT)) {
            return Decision.DEFER;
        }
        boolean allowed = ClaimHelper.flag(team,
                container ? Flags.ALLOW_CONTAINERS : Flags.ALLOW_ANIMAL_INTERACT,
                player.method_37908());
        return allowed ? Decision.ALLOW : Decision.DENY;
    }

    /**
     * An empty stack never counts as world-changing. Otherwise the item's registry id is matched:
     * the never list beats the extra list, which beats the built-in classes, so an id in both
     * lists returns false.
     */
    private static boolean changesWorld(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        AddonConfig.ChunkFlagsSection cf = AddonConfig.get().chunkFlags;
        class_1792 item = stack.method_7909();
        String id = class_7923.field_41178.method_10221(item).toString();
        if (cf.neverWorldChangingItems.contains(id)) {
            return false;
        }
        if (cf.extraWorldChangingItems.contains(id)) {
            return true;
        }
        return cf.useBuiltInWorldChangingItems && isBuiltInWorldChanging(item);
    }

    /**
     * Matching uses instanceof, so subclasses of any listed class also count.
     */
    private static boolean isBuiltInWorldChanging(class_1792 item) {
        return item instanceof class_1747
                || item instanceof class_1755
                || item instanceof class_1766
                || item instanceof class_1786
                || item instanceof class_1778
                || item instanceof class_1752
                || item instanceof class_1790
                || item instanceof class_1742
                || item instanceof class_1826
                || item instanceof class_1749
                || item instanceof class_1808
                || item instanceof class_1774
                || item instanceof class_1820
                || item instanceof class_8162
                || item instanceof class_1769
                || item instanceof class_5953
                || item instanceof class_1754
                || item instanceof class_1804;
    }
}
