/* Stand-in for ClaimedChunk. */
package dev.ftb.mods.ftbchunks.api;

public interface ClaimedChunk {
}
