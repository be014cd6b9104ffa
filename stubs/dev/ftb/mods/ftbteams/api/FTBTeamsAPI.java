/* Stand-in for FTBTeamsAPI. */
package dev.ftb.mods.ftbteams.api;

public class FTBTeamsAPI {
}
