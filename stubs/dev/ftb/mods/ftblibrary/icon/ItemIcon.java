/* Stand-in for FTB Library's ItemIcon: an icon showing an item stack. */
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.class_1799;

public class ItemIcon extends Icon {
    public final class_1799 stack;

    private ItemIcon(class_1799 stack) {
        super("item");
        this.stack = stack;
    }

    public static Icon getItemIcon(class_1799 stack) {
        return new ItemIcon(stack);
    }
}
