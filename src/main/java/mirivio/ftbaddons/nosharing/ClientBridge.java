/*
 * Client-side lookups of quest data for the local player, kept in a class marked client-only.
 * clientFile returns the client quest file. localTeamData returns team data only when the given
 * player is the local one.
 */
package mirivio.ftbaddons.nosharing;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * Quarantine for client-only class references, so that common code does not
 * load client classes on a dedicated server.
 */
@Environment(EnvType.CLIENT)
public final class ClientBridge {
    private ClientBridge() {}

    /** The active client quest file, or {@code null} when not in a world. */
    public static BaseQuestFile clientFile() {
        return ClientQuestFile.INSTANCE;
    }

    /**
     * The local player's own {@link TeamData} when {@code player} is the local
     * player; empty otherwise or when no local player is available.
     */
    public static Optional<TeamData> localTeamData(BaseQuestFile file, class_1657 player) {
        class_310 mc = class_310.method_1551();
        // Returns empty when there is no local player yet, or when the player passed in is some
        // other player seen on this client.
        if (mc.field_1724 == null || !mc.field_1724.method_5667().equals(player.method_5667())) {
            return Optional.empty();
        }
        UUID personalId = player.method_5667();
        if (file instanceof ClientQuestFile cq) {
            // Uses the client file's own team data when its team id equals the player's uuid.
            if (cq.selfTeamData != null && personalId.equals(cq.selfTeamData.getTeamId())) {
                return Optional.of(cq.selfTeamData);
            }
        }
        // Otherwise falls back to team data keyed by the player's uuid, which getOrCreateTeamData
        // creates if it is absent.
        return Optional.of(file.getOrCreateTeamData(personalId));
    }
}
