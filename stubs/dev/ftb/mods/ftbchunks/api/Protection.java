/* Stand-in for Protection. */
package dev.ftb.mods.ftbchunks.api;

public interface Protection {
}
