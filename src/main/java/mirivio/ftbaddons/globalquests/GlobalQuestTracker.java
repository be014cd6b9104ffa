/*
 * Holds one global count per tracked quest id in a process-wide singleton and persists it as JSON.
 * incrementCount and setCount change the counts, and load and saveSync move them between memory
 * and the file. saveAsync writes on the calling thread or through GlobalIo, depending on config.
 */
package mirivio.ftbaddons.globalquests;

import mirivio.ftbaddons.Log;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.util.HexIds;
import mirivio.ftbaddons.util.JsonFiles;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public final class GlobalQuestTracker {

    private static final GlobalQuestTracker INSTANCE = new GlobalQuestTracker();
    private static final String DATA_FILE = "globaltracker_counts.json";

    /**
     * Keys are quest ids and values are counts. Unknown ids read as 0 through getCount.
     */
    private final Map<Long, Long> counts = new ConcurrentHashMap<>();

    private GlobalQuestTracker() {}

    public static GlobalQuestTracker getInstance() {
        return INSTANCE;
    }

    public long getCount(long questId) {
        return counts.getOrDefault(questId, 0L);
    }

    public long incrementCount(long questId) {
        // Returns the new value, so the first call for a quest returns 1.
        return counts.merge(questId, 1L, Long::sum);
    }

    public void setCount(long questId, long count) {
        counts.put(questId, count);
    }

    public int trackedCount() {
        return counts.size();
    }

    private Path getDataPath(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("ftbquests").resolve(DATA_FILE);
    }

    public void load(MinecraftServer server) {
        // Cleared first, so a reload replaces the counts rather than merging them.
        counts.clear();
        Path path = getDataPath(server);
        if (!Files.exists(path)) {
            return;
        }
        try {
            JsonObject root = JsonFiles.read(path);
            if (root != null && root.has("counts") && root.get("counts").isJsonObject()) {
                JsonObject map = root.getAsJsonObject("counts");
                for (String key : map.keySet()) {
                    Long id = HexIds.parse(key);
                    if (id != null) {
                        // A value that is not a number throws and ends the load in the catch
                        // below, keeping only the keys already read.
                        counts.put(id, map.get(key).getAsLong());
                    }
                }
            }
        } catch (Exception e) {
            Log.LOGGER.error("Failed to load global quest counts", e);
        }
    }

    public void saveSync(MinecraftServer server) {
        try {
            JsonObject root = new JsonObject();
            JsonObject map = new JsonObject();
            counts.forEach((id, count) -> map.addProperty(HexIds.format(id), count));
            root.add("counts", map);
            JsonFiles.writeAtomic(getDataPath(server), root);
        } catch (Exception e) {
            Log.LOGGER.error("Failed to save global quest counts", e);
        }
    }

    public void saveAsync(MinecraftServer server) {
        if (!AddonConfig.get().globalQuests.saveAsync) {
            saveSync(server);
            return;
        }
        // The lambda builds its JSON when it runs on the IO thread, so it saves the counts as they
        // are at that moment, not at submit time.
        GlobalIo.submit(() -> saveSync(server));
    }
}
