/* Stand-in for Team. */
package dev.ftb.mods.ftbteams.api;

public interface Team {
}
