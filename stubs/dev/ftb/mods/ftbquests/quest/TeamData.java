/* Stand-in for TeamData. */
package dev.ftb.mods.ftbquests.quest;

public class TeamData {
}
