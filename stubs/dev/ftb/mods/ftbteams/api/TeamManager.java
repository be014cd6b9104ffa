/* Stand-in for TeamManager. */
package dev.ftb.mods.ftbteams.api;

public interface TeamManager {
}
