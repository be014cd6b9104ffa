/* Stand-in for TeamCollectPropertiesEvent. */
package dev.ftb.mods.ftbteams.api.event;

public class TeamCollectPropertiesEvent {
}
