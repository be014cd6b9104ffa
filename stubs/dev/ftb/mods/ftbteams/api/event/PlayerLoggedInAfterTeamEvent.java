/* Stand-in for FTB Teams' PlayerLoggedInAfterTeamEvent. */
package dev.ftb.mods.ftbteams.api.event;

import dev.ftb.mods.ftbteams.api.Team;
import net.minecraft.class_3222;

public class PlayerLoggedInAfterTeamEvent {
    private final Team team;
    private final class_3222 player;

    public PlayerLoggedInAfterTeamEvent(Team team, class_3222 player) {
        this.team = team;
        this.player = player;
    }

    public Team getTeam() {
        return team;
    }

    public class_3222 getPlayer() {
        return player;
    }
}
