/*
 * Keeps an in-memory, oldest-first list of reached milestones as JSON objects and mirrors it to
 * globaltracker_history.json under the server's ftbquests directory. add appends an entry, trims
 * the list to the configured historyLimit and saves it. describe turns the newest entries into
 * text lines, and load replaces the list from disk. Every public method that touches ENTRIES is
 * synchronized on the class. Saves write a separate snapshot, either on GlobalIo or inline
 * depending on the saveAsync setting.
 */
package mirivio.ftbaddons.globalquests;

import mirivio.ftbaddons.Log;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.util.JsonFiles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public final class MilestoneHistory {
    private static final String FILE = "globaltracker_history.json";
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault());
    /**
     * The oldest entry sits at index 0 and the newest at the end; add trims from the front.
     */
    private static final List<JsonObject> ENTRIES = new ArrayList<>();

    private MilestoneHistory() {
    }

    public static synchronized void add(MinecraftServer server, String milestoneHex, String trackedHex, long count, long minContribution, List<Map.Entry<UUID, Long>> top) {
        JsonObject entry = new JsonObject();
        entry.addProperty("time", System.currentTimeMillis());
        entry.addProperty("milestone", milestoneHex);
        entry.addProperty("tracked", trackedHex);
        entry.addProperty("count", count);
        entry.addProperty("minContribution", minContribution);
        JsonArray array = new JsonArray();
        for (Map.Entry<UUID, Long> item : top) {
            JsonObject c = new JsonObject();
            c.addProperty("id", item.getKey().toString());
            c.addProperty("count", item.getValue());
            array.add(c);
        }
        entry.add("top", array);
        ENTRIES.add(entry);

        // Trims the oldest entries until the size fits: with a limit of 50 and 51 entries, index 0
        // goes. A limit of zero or less empties the list, including the entry just added.
        int limit = AddonConfig.get().globalQuests.historyLimit;
        while (ENTRIES.size() > limit) {
            ENTRIES.remove(0);
        }
        saveAsync(server);
    }

    public static synchronized int size() {
        return ENTRIES.size();
    }

    public static synchronized List<String> describe(MinecraftServer server, int limit) {
        List<String> out = new ArrayList<>();
        // Walks backward from the newest entry, stopping after at most limit entries. With 5
        // entries and a limit of 3, start is 2 and indices 4, 3 and 2 are shown; a limit of zero
        // shows nothing.
        int start = Math.max(0, ENTRIES.size() - limit);
        for (int i = ENTRIES.size() - 1; i >= start; i--) {
            JsonObject e = ENTRIES.get(i);
            StringBuilder top = new StringBuilder();
            for (JsonElement el : e.getAsJsonArray("top")) {
                JsonObject c = el.getAsJsonObject();
                if (!top.isEmpty()) {
                    top.append(", ");
                }
                String name;
                try {
                    // A stored id that is not a valid UUID makes UUID.fromString throw, and the
                    // raw string is shown instead.
                    name = Names.resolve(server, UUID.fromString(c.get("id").getAsString()));
                } catch (IllegalArgumentException ignored) {
                    name = c.get("id").getAsString();
                }
                top.append(name).append(" (").append(c.get("count").getAsLong()).append(")");
            }
            out.add(FORMAT.format(Instant.ofEpochMilli(e.get("time").getAsLong()))
                    + " | milestone " + e.get("milestone").getAsString()
                    + " | count " + e.get("count").getAsLong()
                    + (!top.isEmpty() ? " | top: " + top : ""));
        }
        return out;
    }

    private static Path path(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("ftbquests").resolve(FILE);
    }

    public static synchronized void load(MinecraftServer server) {
        // Clearing first means a missing or unreadable file leaves the history empty rather than
        // keeping older entries. Elements of the array that are not objects are skipped.
        ENTRIES.clear();
        Path path = path(server);
        if (!Files.exists(path)) {
            return;
        }
        try {
            JsonObject root = JsonFiles.read(path);
            if (root != null && root.has("entries") && root.get("entries").isJsonArray()) {
                for (JsonElement el : root.getAsJsonArray("entries")) {
                    if (el.isJsonObject()) {
                        ENTRIES.add(el.getAsJsonObject());
                    }
                }
            }
        } catch (Exception e) {
            Log.LOGGER.error("Failed to load milestone history", e);
        }
    }

    private static synchronized JsonObject snapshot() {
        JsonObject root = new JsonObject();
        JsonArray array = new JsonArray();
        // A new array is built under the lock, so later adds and trims of ENTRIES do not change
        // what a queued write saves.
        ENTRIES.forEach(array::add);
        root.add("entries", array);
        return root;
    }

    private static void write(Path path, JsonObject root) {
        try {
            JsonFiles.writeAtomic(path, root);
        } catch (Exception e) {
            Log.LOGGER.error("Failed to save milestone history", e);
        }
    }

    private static void saveAsync(MinecraftServer server) {
        JsonObject root = snapshot();
        Path path = path(server);
        if (AddonConfig.get().globalQuests.saveAsync) {
            GlobalIo.submit(() -> write(path, root));
        } else {
            write(path, root);
        }
    }

    /**
     * Writes immediately on the calling thread, whatever the saveAsync setting.
     */
    public static void saveSync(MinecraftServer server) {
        write(path(server), snapshot());
    }
}
