/*
 * Assembles one JSON string describing the addon's current state for the admin screen. It records
 * which modules are active, the default for every flag id in FlagIds.ALL, and the flags the GUI
 * should treat as disabled. When global quests are active it also adds the global quest entries
 * and the recent milestone history.
 */
package mirivio.ftbaddons.net;

import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.config.FlagIds;
import mirivio.ftbaddons.config.Modules;
import mirivio.ftbaddons.globalquests.GlobalQuestsAdmin;
import mirivio.ftbaddons.globalquests.MilestoneHistory;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.server.MinecraftServer;

/** Builds the JSON blob the admin GUI renders. */
public final class AdminState {
    private AdminState() {}

    public static String build(MinecraftServer server) {
        AddonConfig config = AddonConfig.get();
        JsonObject root = new JsonObject();

        JsonObject modules = new JsonObject();
        modules.addProperty("chunkFlags", Modules.chunksActive());
        modules.addProperty("questNoSharing", Modules.noSharingActive());
        modules.addProperty("globalQuests", Modules.globalQuestsActive());
        root.add("modules", modules);

        JsonObject defaults = new JsonObject();
        for (String id : FlagIds.ALL) {
            defaults.addProperty(id, config.chunkFlags.getDefault(id));
        }
        root.add("flagDefaults", defaults);

        JsonArray disabled = new JsonArray();
        config.chunkFlags.disabledFlags.forEach(disabled::add);
        // When PvP is not limited to claims, allow_pvp is added to the configured disabled list.
        if (!config.chunkFlags.pvpClaimOnly()) disabled.add(FlagIds.PVP);
        root.add("disabledFlags", disabled);

        JsonArray global = new JsonArray();
        JsonArray history = new JsonArray();
        // When global quests are off, both arrays stay empty but are still added, so the client
        // always finds the global and history keys; 20 is passed to the history lookup.
        if (Modules.globalQuestsActive()) {
            GlobalQuestsAdmin.describe(server, global);
            MilestoneHistory.describe(server, 20).forEach(history::add);
        }
        root.add("global", global);
        root.add("history", history);
        return root.toString();
    }
}
