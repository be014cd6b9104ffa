/* Stand-in for Reward. */
package dev.ftb.mods.ftbquests.quest.reward;

public class Reward {
}
