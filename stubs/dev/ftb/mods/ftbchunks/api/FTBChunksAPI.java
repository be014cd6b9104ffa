/* Stand-in for FTBChunksAPI. */
package dev.ftb.mods.ftbchunks.api;

public class FTBChunksAPI {
}
