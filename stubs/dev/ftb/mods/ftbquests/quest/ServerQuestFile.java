/* Stand-in for ServerQuestFile. */
package dev.ftb.mods.ftbquests.quest;

public class ServerQuestFile {
}
