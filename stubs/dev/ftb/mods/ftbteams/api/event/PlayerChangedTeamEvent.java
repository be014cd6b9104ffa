/* Stand-in for PlayerChangedTeamEvent. */
package dev.ftb.mods.ftbteams.api.event;

public class PlayerChangedTeamEvent {
}
