/*
 * Keeps a running total per quest and team in memory and saves it as JSON. Callers add amounts
 * with add, and the other static methods return read-only views of the same map: single values,
 * copies, a ranked top list and counts. Each change sets DIRTY. flushIfDirty writes the file only
 * when DIRTY is set, and saveSync always writes. load replaces the whole in-memory state with what
 * the file holds.
 */
package mirivio.ftbaddons.globalquests;

import mirivio.ftbaddons.Log;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.util.HexIds;
import mirivio.ftbaddons.util.JsonFiles;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public final class ContributionStore {

    private static final String FILE = "globaltracker_contributors.json";
    /**
     * Quest id maps to a per-team total. Both map levels are concurrent, so add can run alongside
     * the readers.
     */
    private static final Map<Long, Map<UUID, Long>> DATA = new ConcurrentHashMap<>();
    /**
     * Set by add and by a clear that removed something. It is reset by load, flushIfDirty and
     * saveSync, so a flush writes at most once for each run of changes.
     */
    private static final AtomicBoolean DIRTY = new AtomicBoolean(false);

    private ContributionStore() {}

    public static void add(long quest, UUID team, long amount) {
        // merge sums into any existing total. For example, add(q, t, 5) and then add(q, t, 3)
        // leaves 8, and a team's first call simply stores its amount.
        DATA.computeIfAbsent(quest, k -> new ConcurrentHashMap<>()).merge(team, amount, Long::sum);
        DIRTY.set(true);
    }

    public static long get(long quest, UUID team) {
        Map<UUID, Long> map = DATA.get(quest);
        return map == null ? 0L : map.getOrDefault(team, 0L);
    }

    /**
     * Returns a new HashMap the caller may change freely. An unknown quest gives an empty map.
     */
    public static Map<UUID, Long> snapshot(long quest) {
        Map<UUID, Long> map = DATA.get(quest);
        return map == null ? new HashMap<>() : new HashMap<>(map);
    }

    public static List<Map.Entry<UUID, Long>> top(long quest, int limit) {
        List<Map.Entry<UUID, Long>> entries = new ArrayList<>(snapshot(quest).entrySet());
        // Sorts by total, highest first. List.sort is stable, so equal totals keep the copy's
        // unspecified iteration order.
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        // With 5 entries and limit 3, this returns the three highest in a fresh list. When the
        // size is at most the limit, the whole sorted list is returned.
        return entries.size() > limit ? new ArrayList<>(entries.subList(0, limit)) : entries;
    }

    public static int contributorCount(long quest) {
        Map<UUID, Long> map = DATA.get(quest);
        return map == null ? 0 : map.size();
    }

    public static void clear(long quest) {
        // Marks the store dirty only if the quest was present, so clearing an unknown quest causes
        // no write.
        if (DATA.remove(quest) != null) DIRTY.set(true);
    }

    public static int questCount() { return DATA.size(); }

    // persistence

    private static Path path(MinecraftServer server) {
        // GlobalQuestTracker builds its file path the same way, so both files sit side by side
        // under ftbquests.
        return server.method_27050(class_5218.field_24188).resolve("ftbquests").resolve(FILE);
    }

    public static void load(MinecraftServer server) {
        // Clearing first means a reload never merges with old data. A missing file, or a root
        // without a "quests" object, leaves the store empty.
        DATA.clear();
        DIRTY.set(false);
        Path path = path(server);
        if (!Files.exists(path)) return;
        try {
            JsonObject root = JsonFiles.read(path);
            if (root == null || !root.has("quests") ||
                !root.get("quests").isJsonObject()) return;
            JsonObject quests = root.getAsJsonObject("quests");
            for (String questKey : quests.keySet()) {
                Long quest = HexIds.parse(questKey);
                if (quest == null || !quests.get(questKey).isJsonObject()) continue;
                Map<UUID, Long> map = new ConcurrentHashMap<>();
                JsonObject teams = quests.getAsJsonObject(questKey);
                for (String teamKey : teams.keySet()) {
                    try {
                        // getAsLong on a non-numeric string throws NumberFormatException, an
                        // IllegalArgumentException, so such a team is skipped too. Any other
                        // exception reaches the outer catch and ends the load there, keeping only
                        // the quests already put.
                        map.put(UUID.fromString(teamKey), teams.get(teamKey).getAsLong());
                    } catch (IllegalArgumentException ignored) {
                        // skip bad uuid
                    }
                }
                // Quest keys that do not parse as hex ids, or whose value is not an object, were
                // skipped above.
                DATA.put(quest, map);
            }
        } catch (Exception e) {
            Log.LOGGER.error("Failed to load contributor data", e);
        }
    }

    private static JsonObject snapshotJson() {
        JsonObject root = new JsonObject();
        JsonObject quests = new JsonObject();
        DATA.forEach((quest, map) -> {
            JsonObject teams = new JsonObject();
            map.forEach((team, count) -> teams.addProperty(team.toString(), count));
            quests.add(HexIds.format(quest), teams);
        });
        root.add("quests", quests);
        return root;
    }

    private static void write(Path path, JsonObject root) {
        try {
            JsonFiles.writeAtomic(path, root);
        } catch (Exception e) {
            Log.LOGGER.error("Failed to save contributor data", e);
        }
    }

    public static void flushIfDirty(MinecraftServer server) {
        // compareAndSet clears the flag atomically, so only one caller builds a snapshot for a
        // given change.
        if (!DIRTY.compareAndSet(true, false)) return;
        // The JSON is built here on the calling thread before any handoff, so the async writer
        // only serialises this finished object.
        JsonObject root = snapshotJson();
        Path path = path(server);
        if (AddonConfig.get().globalQuests.saveAsync) GlobalIo.submit(() -> write(path, root));
        else write(path, root);
    }

    public static void saveSync(MinecraftServer server) {
        // Clears DIRTY before writing, so a pending periodic flush is not repeated afterwards.
        DIRTY.set(false);
        write(path(server), snapshotJson());
    }
}
