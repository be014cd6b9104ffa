/*
 * Records which milestone quests have been reached globally, which teams may receive each one, and
 * which teams have already had each one handled. All three are persisted to
 * globaltracker_pending.json. QuestCompletionHandler marks teams delivered as it completes a
 * milestone for them, then calls addGlobalMilestone, which also saves. When deliverPendingOnJoin
 * is set, a joining player's team is later given every recorded milestone it has not yet had
 * handled. Team ids are stored as UUID text and milestone ids as hex strings.
 */
package mirivio.ftbaddons.globalquests;

import mirivio.ftbaddons.Log;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.util.HexIds;
import mirivio.ftbaddons.util.JsonFiles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public final class PendingMilestoneStorage {
    private static final String FILE_NAME = "globaltracker_pending.json";
    /**
     * Hex ids of every milestone reached; entries are added here and removed only by load.
     */
    private static final Set<String> allTimeMilestones = ConcurrentHashMap.newKeySet();
    /**
     * Maps a team UUID string to the milestone hex ids already completed, or skipped, for that
     * team.
     */
    private static final Map<String, Set<String>> deliveredPerTeam = new ConcurrentHashMap<>();
    /**
     * Maps a milestone hex id to the team ids allowed to receive it; a milestone with no key here
     * is open to every team.
     */
    private static final Map<String, Set<String>> eligibility = new ConcurrentHashMap<>();

    private PendingMilestoneStorage() {
    }

    public static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            if (AddonConfig.get().globalQuests.deliverPendingOnJoin) {
                applyPendingForPlayer(server, handler.method_32311());
            }
        });
    }

    public static void addGlobalMilestone(MinecraftServer server, String milestoneQuestId, Collection<String> eligibleTeamIds) {
        allTimeMilestones.add(milestoneQuestId);
        // A null collection lifts any restriction, and a non-null one replaces the earlier set.
        // Re-reaching a milestone therefore uses only the latest eligible teams.
        if (eligibleTeamIds == null) {
            eligibility.remove(milestoneQuestId);
        } else {
            Set<String> e = ConcurrentHashMap.newKeySet();
            e.addAll(eligibleTeamIds);
            eligibility.put(milestoneQuestId, e);
        }
        saveAsync(server);
    }

    public static boolean isDelivered(UUID teamId, String milestoneQuestId) {
        Set<String> set = deliveredPerTeam.get(teamId.toString());
        return set != null && set.contains(milestoneQuestId);
    }

    /**
     * Only updates memory; the change is saved by the next save, such as the one
     * addGlobalMilestone makes.
     */
    public static void markDelivered(UUID teamId, String milestoneQuestId) {
        deliveredPerTeam.computeIfAbsent(teamId.toString(), k -> ConcurrentHashMap.newKeySet()).add(milestoneQuestId);
    }

    public static int milestoneCount() {
        return allTimeMilestones.size();
    }

    private static void applyPendingForPlayer(MinecraftServer server, class_3222 player) {
        // Runs as a queued server task, so the team lookup and quest completion happen on the
        // server's executor rather than inside the join callback.
        server.execute(() -> {
            if (ServerQuestFile.INSTANCE == null) {
                return;
            }
            TeamData teamData = ServerQuestFile.INSTANCE.getOrCreateTeamData(player);
            if (teamData == null) {
                return;
            }
            String teamId = teamData.getTeamId().toString();
            Set<String> delivered = deliveredPerTeam.computeIfAbsent(teamId, k -> ConcurrentHashMap.newKeySet());
            boolean dirty = false;

            for (String questHex : allTimeMilestones) {
                if (delivered.contains(questHex)) {
                    continue;
                }
                Set<String> eligible = eligibility.get(questHex);
                // A team outside the eligible set is marked delivered without completion, so the
                // milestone is not checked for it again.
                if (eligible != null && !eligible.contains(teamId)) {
                    delivered.add(questHex);
                    dirty = true;
                    continue;
                }
                Long questId = HexIds.parse(questHex);
                if (questId == null) {
                    Log.LOGGER.error("Invalid quest ID format: {}", questHex);
                    // A malformed id is marked delivered so it is not logged again for this team
                    // on later joins.
                    delivered.add(questHex);
                    dirty = true;
                    continue;
                }

                Quest quest = ServerQuestFile.INSTANCE.getQuest(questId);
                // An id with no quest in the current file is left undelivered, so it is tried
                // again on a later join.
                if (quest == null) {
                    continue;
                }

                // A quest the team already has is still marked delivered, only without another
                // completion.
                if (!teamData.isCompleted(quest)) {
                    QuestCompletionHandler.setCompletedBySelf(teamData, quest.id, new Date());
                    teamData.markDirty();
                }
                delivered.add(questHex);
                dirty = true;
            }

            if (dirty) {
                saveAsync(server);
            }
        });
    }

    public static void load(MinecraftServer server) {
        allTimeMilestones.clear();
        deliveredPerTeam.clear();
        eligibility.clear();

        Path path = getPath(server);
        if (!Files.exists(path)) {
            return;
        }
        try {
            JsonObject root = JsonFiles.read(path);
            if (root == null) {
                return;
            }
            if (root.has("allTimeMilestones") && root.get("allTimeMilestones").isJsonArray()) {
                root.getAsJsonArray("allTimeMilestones").forEach(element -> allTimeMilestones.add(element.getAsString()));
            }
            loadSetMap(root, "deliveredPerTeam", deliveredPerTeam);
            loadSetMap(root, "eligibility", eligibility);
        } catch (Exception e) {
            Log.LOGGER.error("Failed to load pending milestone data", e);
        }
    }

    private static void loadSetMap(JsonObject root, String key, Map<String, Set<String>> target) {
        // A missing key leaves the map empty. Each value must be an array; otherwise
        // getAsJsonArray throws, and load logs the error while keeping what was read so far.
        if (!root.has(key) || !root.get(key).isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject(key).entrySet()) {
            Set<String> set = ConcurrentHashMap.newKeySet();
            entry.getValue().getAsJsonArray().forEach(element -> set.add(element.getAsString()));
            target.put(entry.getKey(), set);
        }
    }

    private static JsonObject snapshot() {
        JsonObject root = new JsonObject();
        JsonArray allArr = new JsonArray();
        allTimeMilestones.forEach(allArr::add);
        root.add("allTimeMilestones", allArr);
        root.add("deliveredPerTeam", setMapToJson(deliveredPerTeam));
        root.add("eligibility", setMapToJson(eligibility));
        return root;
    }

    private static JsonObject setMapToJson(Map<String, Set<String>> source) {
        JsonObject object = new JsonObject();
        source.forEach((key, set) -> {
            JsonArray arr = new JsonArray();
            set.forEach(arr::add);
            object.add(key, arr);
        });
        return object;
    }

    private static void write(Path path, JsonObject root) {
        try {
            JsonFiles.writeAtomic(path, root);
        } catch (Exception e) {
            Log.LOGGER.error("Failed to save pending milestone data", e);
        }
    }

    public static void saveAsync(MinecraftServer server) {
        JsonObject root = snapshot();
        Path path = getPath(server);
        // The snapshot is taken on the calling thread before either path, so the queued write sees
        // the state as of this call.
        if (!AddonConfig.get().globalQuests.saveAsync) {
            write(path, root);
            return;
        }

        GlobalIo.submit(() -> write(path, root));
    }

    private static Path getPath(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("ftbquests").resolve(FILE_NAME);
    }

    public static void saveSync(MinecraftServer server) {
        write(getPath(server), snapshot());
    }
}
