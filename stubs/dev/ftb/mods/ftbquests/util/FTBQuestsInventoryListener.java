/* Stand-in for FTBQuestsInventoryListener. */
package dev.ftb.mods.ftbquests.util;

public class FTBQuestsInventoryListener {
}
