/* Stand-in for Quest. */
package dev.ftb.mods.ftbquests.quest;

public class Quest {
}
