/*
 * Turns the team UUIDs that contributions are kept under into display names. resolve asks FTB
 * Teams for the team's name and falls back to the first eight characters of the id. format joins
 * a ranked list as "Name (count), Name (count)", and an empty list gives an empty string.
 */
package mirivio.ftbaddons.globalquests;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import net.minecraft.server.MinecraftServer;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Display names for team ids.
 */
public final class Names {
    private Names() {
    }

    public static String resolve(MinecraftServer server, UUID teamId) {
        return FTBTeamsAPI.api().getManager().getTeamByID(teamId)
                .map(team -> team.getName().getString())
                .orElse(teamId.toString().substring(0, 8));
    }

    public static String format(MinecraftServer server, List<Map.Entry<UUID, Long>> ranked) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<UUID, Long> entry : ranked) {
            if (!out.isEmpty()) {
                out.append(", ");
            }
            out.append(resolve(server, entry.getKey())).append(" (").append(entry.getValue()).append(")");
        }
        return out.toString();
    }
}
