/*
 * Stand-in for FTB Quests' ServerQuestFile: the server's quest book, its login seeding, the
 * progress merge when a player changes team, and the team membership test.
 */
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.event.PlayerChangedTeamEvent;
import dev.ftb.mods.ftbteams.api.event.PlayerLoggedInAfterTeamEvent;
import net.minecraft.class_1657;

import java.util.Date;

public class ServerQuestFile extends BaseQuestFile {
    public static ServerQuestFile INSTANCE;

    public void playerLoggedIn(PlayerLoggedInAfterTeamEvent event) {
        getOrCreateTeamData(event.getTeam());
    }

    /** Merges the previous team's progress and completions into the team joined. */
    public void playerChangedTeam(PlayerChangedTeamEvent event) {
        if (event.previousTeam == null) return;
        TeamData from = getOrCreateTeamData(event.previousTeam);
        TeamData to = getOrCreateTeamData(event.team);
        for (Task task : getAllTasks()) {
            if (from.getProgress(task) > to.getProgress(task)) to.setProgress(task, from.getProgress(task));
            Quest quest = task.getQuest();
            if (quest != null && from.isCompleted(quest)) to.setCompleted(quest.id, new Date());
        }
        to.markDirty();
    }

    public boolean isPlayerOnTeam(class_1657 player, TeamData teamData) {
        return FTBTeamsAPI.api().getManager().getTeamForPlayerID(player.method_5667())
                .map(Team::getId).map(teamData.getTeamId()::equals).orElse(false);
    }
}
