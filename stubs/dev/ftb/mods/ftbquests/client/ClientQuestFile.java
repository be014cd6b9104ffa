/* Stand-in for FTB Quests' ClientQuestFile: the client's copy of the book and its own team data. */
package dev.ftb.mods.ftbquests.client;

import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import net.minecraft.class_1657;

public class ClientQuestFile extends BaseQuestFile {
    public static ClientQuestFile INSTANCE;
    public TeamData selfTeamData;

    public boolean isPlayerOnTeam(class_1657 player, TeamData teamData) {
        return selfTeamData != null && selfTeamData.getTeamId().equals(teamData.getTeamId());
    }
}
