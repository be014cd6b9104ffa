/* Stand-in for RewardTypes. */
package dev.ftb.mods.ftbquests.quest.reward;

public class RewardTypes {
}
