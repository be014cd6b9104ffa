/* Stand-in for FTB Chunks' Protection kinds. */
package dev.ftb.mods.ftbchunks.api;

public enum Protection {
    INTERACT_ENTITY
}
