/* Stand-in for FTB Chunks' ClaimedChunkManager: claimed chunks by position and bypass toggles. */
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ClaimedChunkManager {
    private final Map<ChunkDimPos, ClaimedChunk> chunks = new HashMap<>();
    public final Set<UUID> bypassProtection = new HashSet<>();

    public ClaimedChunk claim(ChunkDimPos pos, ChunkTeamData data) {
        ClaimedChunk chunk = new ClaimedChunk(data);
        chunks.put(pos, chunk);
        return chunk;
    }

    public ClaimedChunk getChunk(ChunkDimPos pos) {
        return chunks.get(pos);
    }

    public Collection<ClaimedChunk> getAllClaimedChunks() {
        return chunks.values();
    }

    public boolean getBypassProtection(UUID playerId) {
        return bypassProtection.contains(playerId);
    }
}
