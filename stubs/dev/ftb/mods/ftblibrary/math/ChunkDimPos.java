/* Stand-in for ChunkDimPos. */
package dev.ftb.mods.ftblibrary.math;

public class ChunkDimPos {
}
