/* Stand-in for TeamProperty. */
package dev.ftb.mods.ftbteams.api.property;

public class TeamProperty {
}
