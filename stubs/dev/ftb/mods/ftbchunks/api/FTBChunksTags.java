/* Stand-in for FTBChunksTags. */
package dev.ftb.mods.ftbchunks.api;

public class FTBChunksTags {
}
