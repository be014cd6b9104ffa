/*
 * Builds a JSON summary of every tracked quest for admin output by scanning all loaded tasks for
 * GlobalTask instances. Each resolved quest is combined with its global count from
 * GlobalQuestTracker and its top three contributors from ContributionStore.
 */
package mirivio.ftbaddons.globalquests;

import mirivio.ftbaddons.util.HexIds;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class GlobalQuestsAdmin {

    private GlobalQuestsAdmin() {}

    // fills target with one {quest, count, target, milestone, top} entry per tracked quest
    public static void describe(MinecraftServer server, JsonArray target) {
        // Without a loaded quest file, target is left unchanged.
        if (ServerQuestFile.INSTANCE == null) return;
        Set<Long> seen = new HashSet<>();
        for (Task task : ServerQuestFile.INSTANCE.getAllTasks()) {
            if (!(task instanceof GlobalTask g)) continue;
            // each resolved tracked quest is listed only once
            Long tracked = TrackedIds.resolve(g.getTrackedQuestId());
            if (tracked == null || !seen.add(tracked)) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("quest", HexIds.format(tracked));
            entry.addProperty("count", GlobalQuestTracker.getInstance().getCount(tracked));
            // Target and milestone come from the first GlobalTask found for a tracked quest. Later
            // tasks for the same quest are skipped by the seen set.
            entry.addProperty("target", g.getMaxProgress());
            entry.addProperty("milestone", g.getMilestoneQuestId());
            List<Map.Entry<UUID, Long>> top = ContributionStore.top(tracked, 3);
            entry.addProperty("top", Names.format(server, top));
            target.add(entry);
        }
    }
}
