/* Stand-in for ItemIcon. */
package dev.ftb.mods.ftblibrary.icon;

public class ItemIcon {
}
