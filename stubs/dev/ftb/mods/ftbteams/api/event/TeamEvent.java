/* Stand-in for TeamEvent. */
package dev.ftb.mods.ftbteams.api.event;

public class TeamEvent {
}
