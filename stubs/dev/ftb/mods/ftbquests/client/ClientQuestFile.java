/* Stand-in for ClientQuestFile. */
package dev.ftb.mods.ftbquests.client;

public class ClientQuestFile {
}
