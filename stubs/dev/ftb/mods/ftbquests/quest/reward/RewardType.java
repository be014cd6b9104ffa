/* Stand-in for RewardType. */
package dev.ftb.mods.ftbquests.quest.reward;

public class RewardType {
}
