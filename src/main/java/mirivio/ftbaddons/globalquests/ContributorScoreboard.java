/*
 * Shows the top contributors of one configured quest as a rebuilt scoreboard objective. tick
 * limits rebuilds to multiples of updateSeconds * 20 of the value from server.method_3780().
 * update reads the ranked list from ContributionStore.
 */
package mirivio.ftbaddons.globalquests;

import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.util.HexIds;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_274;
import net.minecraft.class_8646;
import net.minecraft.class_9015;
import net.minecraft.server.MinecraftServer;

public final class ContributorScoreboard {

    private static final String OBJECTIVE = "ftbaddons_top";

    private ContributorScoreboard() {}

    public static void tick(MinecraftServer server) {
        AddonConfig.ScoreboardSection s = AddonConfig.get().globalQuests.scoreboard;
        if (!s.enabled) return;
        // For example, with updateSeconds 10 this passes only when that value is a multiple of
        // 200.
        if (server.method_3780() % (s.updateSeconds * 20) != 0) return;
        update(server);
    }

    public static void update(MinecraftServer server) {
        AddonConfig.ScoreboardSection s = AddonConfig.get().globalQuests.scoreboard;
        class_269 scoreboard = server.method_3845();
        class_266 old = scoreboard.method_1170(OBJECTIVE);

        if (!s.enabled) {
            if (old != null) scoreboard.method_1194(old);
            return;
        }
        Long quest = HexIds.parse(s.questId);
        // A questId that fails to parse returns early and leaves any existing objective untouched.
        if (quest == null) return;

        // the objective is rebuilt from scratch on every update
        if (old != null) scoreboard.method_1194(old);
        class_266 objective = scoreboard.method_1168(OBJECTIVE, class_274.field_1468,
                class_2561.method_43470(s.title), class_274.class_275.field_1472, true, null);

        // s.size is the limit given to ContributionStore.top, so at most that many teams appear.
        List<Map.Entry<UUID, Long>> top = ContributionStore.top(quest, s.size);
        for (Map.Entry<UUID, Long> entry : top) {
            // Each team UUID is passed through Names.resolve to get the score holder's name.
            scoreboard.method_1180(class_9015.method_55422(Names.resolve(server, entry.getKey())), objective)
                    .method_55410((int) Math.min(Integer.MAX_VALUE, entry.getValue()));
        }

        scoreboard.method_1158(class_8646.field_45157, objective);
    }
}
