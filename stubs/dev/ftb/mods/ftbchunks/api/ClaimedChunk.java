/* Stand-in for FTB Chunks' ClaimedChunk: the team data that owns it. */
package dev.ftb.mods.ftbchunks.api;

public class ClaimedChunk {
    private final ChunkTeamData teamData;

    public ClaimedChunk(ChunkTeamData teamData) {
        this.teamData = teamData;
    }

    public ChunkTeamData getTeamData() {
        return teamData;
    }
}
