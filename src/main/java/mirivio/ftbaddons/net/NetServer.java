/*
 * Registers the admin GUI's two payload types and applies admin operations sent by clients.
 * register must run before any traffic so both codecs and the update receiver are known. Each
 * update is parsed as a JSON object, dispatched on its op field and permission-checked per
 * operation. An applied update is answered with a fresh AdminState snapshot through sendState,
 * while malformed input is logged instead of thrown.
 */
package mirivio.ftbaddons.net;

import mirivio.ftbaddons.Log;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.config.Modules;
import mirivio.ftbaddons.config.Perms;
import mirivio.ftbaddons.globalquests.ContributionStore;
import mirivio.ftbaddons.globalquests.ContributorScoreboard;
import mirivio.ftbaddons.globalquests.GlobalBossBar;
import mirivio.ftbaddons.globalquests.GlobalQuestTracker;
import mirivio.ftbaddons.globalquests.GlobalTaskSync;
import mirivio.ftbaddons.util.HexIds;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Server-side packet handling for the OP admin GUI. */
public final class NetServer {
    private NetServer() {}

    public static void register() {
        PayloadTypeRegistry.playS2C().register(StatePayload.ID, StatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UpdatePayload.ID, UpdatePayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(UpdatePayload.ID,
                (payload, context) -> handle(context.server(), context.player(), payload.json()));
    }

    /** Push the current admin state to one player. */
    public static void sendState(MinecraftServer server, class_3222 player) {
        ServerPlayNetworking.send(player, new StatePayload(AdminState.build(server)));
    }

    /**
     * The config is read once up front, so a reload operation does not change the permission
     * levels this call already used.
     */
    private static void handle(MinecraftServer server, class_3222 player, String json) {
        AddonConfig config = AddonConfig.get();
        try {
            JsonObject op = JsonParser.parseString(json).getAsJsonObject();
            // Gson's get returns null for a missing member, so an update without op fails here
            // with a runtime exception that the catch below logs.
            String type = op.get("op").getAsString();
            switch (type) {
                case "flagDefault" -> {
                    // A failed permission check returns from handle, which also skips the state
                    // echo at the end.
                    if (!Perms.check(player.method_5671(),
                            Perms.GUI_FLAGS, config.permissions.guiOpLevel)) return;
                    String flag = op.get("flag").getAsString();
                    // The config is saved only when setDefault returns true; the state is echoed
                    // back either way.
                    if (config.chunkFlags.setDefault(flag, op.get("value").getAsBoolean())) {
                        AddonConfig.save(config);
                    }
                }
                case "reload" -> {
                    if (!Perms.check(player.method_5671(),
                            Perms.CMD_RELOAD, config.permissions.adminOpLevel)) return;
                    AddonConfig.reload();
                }
                case "globalSet", "globalReset" -> {
                    String node = type.equals("globalSet")
                            ? Perms.CMD_GLOBAL_SET : Perms.CMD_GLOBAL_RESET;
                    // The module check comes first, so while global quests are off no permission
                    // check runs and nothing changes.
                    if (!Modules.globalQuestsActive()
                            || !Perms.check(player.method_5671(), node,
                                    config.permissions.globalOpLevel)) return;
                    // A quest id that HexIds cannot parse ends the operation silently, with no
                    // echo.
                    Long quest = HexIds.parse(op.get("quest").getAsString());
                    if (quest == null) return;
                    // Set counts are clamped at zero, so a count of -5 becomes 0; a reset always
                    // uses 0.
                    long count = type.equals("globalSet")
                            ? Math.max(0L, op.get("count").getAsLong()) : 0L;
                    GlobalQuestTracker.getInstance().setCount(quest, count);
                    // A count of 0 from either path also clears the stored contributions for that
                    // quest.
                    if (count == 0L) ContributionStore.clear(quest);
                    // After the count changes, the tracker is saved, tasks are synced to teams,
                    // and the boss bar and scoreboard are refreshed, in that order.
                    GlobalQuestTracker.getInstance().saveAsync(server);
                    GlobalTaskSync.syncAllTeams();
                    GlobalBossBar.update(server);
                    ContributorScoreboard.update(server);
                }
                // An unknown op is logged and gets no state reply.
                default -> {
                    Log.LOGGER.warn("Ignored admin update with unknown op {} from {}", type, player.method_7334().getName());
                    return;
                }
            }
            // Reached only when a case finishes without an early return.
            sendState(server, player); // echo fresh state back on success
        } catch (RuntimeException e) {
            Log.LOGGER.warn("Rejected malformed admin update from {}", player.method_7334().getName(), e);
        }
    }
}
