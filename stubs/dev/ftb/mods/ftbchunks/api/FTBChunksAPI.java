/* Stand-in for FTB Chunks' API entry point: one claim manager, loaded once the host says so. */
package dev.ftb.mods.ftbchunks.api;

public final class FTBChunksAPI {
    private static final FTBChunksAPI API = new FTBChunksAPI();
    private final ClaimedChunkManager manager = new ClaimedChunkManager();
    public boolean managerLoaded = true;

    private FTBChunksAPI() {
    }

    public static FTBChunksAPI api() {
        return API;
    }

    public boolean isManagerLoaded() {
        return managerLoaded;
    }

    public ClaimedChunkManager getManager() {
        return manager;
    }
}
