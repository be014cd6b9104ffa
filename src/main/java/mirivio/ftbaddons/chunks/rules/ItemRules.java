/*
 * Two checks, each returning true to block the action: one for item pickup and one for item drop,
 * for outsiders in claims whose matching flag is off. Pickup is judged at the item entity's
 * position and drop at the player's position.
 */
package mirivio.ftbaddons.chunks.rules;

import mirivio.ftbaddons.chunks.ClaimHelper;
import mirivio.ftbaddons.chunks.Flags;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;

import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/** {@code allow_item_pickup}: outsiders can't pick up items inside claims that disallow it. */
public final class ItemRules {
    private ItemRules() {
    }

    public static boolean pickupBlocked(class_3222 player, class_1542 itemEntity) {
        if (!Flags.isEnabled(Flags.ALLOW_ITEM_PICKUP)) {
            return false;
        }
        ChunkTeamData team = ClaimHelper.claimAt(itemEntity.method_37908(), itemEntity.method_24515());
        return team != null
                && ClaimHelper.isOutsider(player, team)
                && !ClaimHelper.flag(team, Flags.ALLOW_ITEM_PICKUP, itemEntity.method_37908());
    }

    /**
     * {@code allow_item_drop}: outsiders can't drop items inside claims that disallow it.
     * The dropped stack is put back into the inventory.
     */
    public static boolean dropBlocked(class_3222 player, class_1799 original) {
        // An empty stack is never blocked, and a disabled flag lets every drop through.
        if (original.method_7960() || !Flags.isEnabled(Flags.ALLOW_ITEM_DROP)) {
            return false;
        }
        ChunkTeamData team = ClaimHelper.claimAt(player.method_37908(), player.method_24515());
        if (team == null || !ClaimHelper.isOutsider(player, team)) {
            return false;
        }
        if (ClaimHelper.flag(team, Flags.ALLOW_ITEM_DROP, player.method_37908())) {
            return false;
        }
        // Only block the drop when the inventory has a free slot and takes the stack back;
        // otherwise the drop goes through.
        class_1661 inventory = player.method_31548();
        // When method_7376 returns -1, the drop is let through.
        if (inventory.method_7376() == -1) {
            return false;
        }
        // The stack inserted is method_7972 of original. If method_7394 returns false, the drop
        // proceeds and no denial is shown.
        if (!inventory.method_7394(original.method_7972())) {
            return false;
        }
        ClaimHelper.deny(player, "ftbaddons.message.no_item_drop", "You can't drop items in this claim");
        // true tells the caller to cancel the drop, with the stack already back in the inventory.
        return true;
    }
}
