/* Stand-in for ChunkTeamData. */
package dev.ftb.mods.ftbchunks.api;

public interface ChunkTeamData {
}
