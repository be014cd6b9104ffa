/* Stand-in for the APS Suite dex's ProgressManager: per-player caught and shiny species sets. */
package diax.apssuite.dex.data;

import net.minecraft.class_3222;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Counts are plain set sizes; the total is a public field, 1025 unless changed.
 */
public class ProgressManager {
    public static final ProgressManager INSTANCE = new ProgressManager();
    private final Map<UUID, PlayerDexProgress> progress = new HashMap<>();
    public int totalSpecies = 1025;

    public PlayerDexProgress get(class_3222 player) {
        return progress.computeIfAbsent(player.method_5667(), id -> new PlayerDexProgress());
    }

    public int getValidCaughtCount(PlayerDexProgress progress) {
        return progress.getCaughtSpecies().size();
    }

    public int getValidShinyCaughtCount(PlayerDexProgress progress) {
        return progress.getCaughtShinySpecies().size();
    }

    public int getTotalSpeciesCount() {
        return totalSpecies;
    }
}
