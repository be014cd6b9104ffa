/* Stand-in for BaseQuestFile. */
package dev.ftb.mods.ftbquests.quest;

public class BaseQuestFile {
}
