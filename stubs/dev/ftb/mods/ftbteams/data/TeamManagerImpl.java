/* Stand-in for TeamManagerImpl. */
package dev.ftb.mods.ftbteams.data;

public class TeamManagerImpl {
}
