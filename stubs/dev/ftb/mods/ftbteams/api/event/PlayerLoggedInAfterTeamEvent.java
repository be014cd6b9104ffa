/* Stand-in for PlayerLoggedInAfterTeamEvent. */
package dev.ftb.mods.ftbteams.api.event;

public class PlayerLoggedInAfterTeamEvent {
}
