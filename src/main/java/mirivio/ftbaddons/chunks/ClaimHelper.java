/*
 * Shared claim-protection helpers. claimAt finds the team data owning the claim at a position.
 * flag resolves a flag's effective value from the config and the team. isOutsider decides who the
 * flags restrict. deny sends rate-limited denial messages. The only shared state is LAST_MESSAGE,
 * a per-player timestamp map; forget clears it on disconnect.
 */
package mirivio.ftbaddons.chunks;

import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.config.Perms;

import dev.architectury.hooks.level.entity.PlayerHooks;
import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.property.BooleanProperty;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

public final class ClaimHelper {
    /**
     * Maps a player UUID to the System.currentTimeMillis() time of the last deny message actually
     * sent. It is a concurrent map, so reads and writes from different threads do not corrupt it.
     */
    private static final Map<UUID, Long> LAST_MESSAGE = new ConcurrentHashMap<>();

    private ClaimHelper() {
    }

    public static @Nullable ChunkTeamData claimAt(class_1937 level, class_2338 pos) {
        // A null result means there is no claim to enforce. This holds when the FTB Chunks manager
        // is not loaded, when the dimension is ignored, or when the chunk is unclaimed.
        if (!FTBChunksAPI.api().isManagerLoaded()) {
            return null;
        }

        String dimension = level.method_27983().method_29177().toString();
        // The dimension is matched as this string against ignoredDimensions. Chunks in a listed
        // dimension are treated as unclaimed.
        if (AddonConfig.get().chunkFlags.ignoredDimensions.contains(dimension)) {
            return null;
        }

        ClaimedChunk chunk = FTBChunksAPI.api().getManager().getChunk(new ChunkDimPos(level, pos));
        return chunk == null ? null : chunk.getTeamData();
    }

    /**
     * Precedence works like this. If the flag is disabled in config, the result is true (allowed).
     * Otherwise a non-null per-dimension override wins. Otherwise the team's own property value is
     * used. For example, if allow_pvp is disabled, the result is true even when the team set it to
     * false.
     */
    public static boolean flag(ChunkTeamData data, BooleanProperty property, class_1937 level) {
        if (!Flags.isEnabled(property)) {
            return true;
        }

        Boolean override = AddonConfig.get().chunkFlags
            .dimensionOverride(level.method_27983().method_29177().toString(), Flags.pathOf(property));
        if (override != null) {
            return override;
        }

        return data.getTeam().getProperty(property);
    }

    public static boolean hasBypass(class_3222 player) {
        return Perms.has(player, Perms.BYPASS);
    }

    public static boolean isOutsider(class_3222 player, ChunkTeamData data) {
        // Fake players and players holding the ftbaddons.chunks.bypass permission are never
        // outsiders, whatever team owns the chunk.
        if (PlayerHooks.isFake(player) || player.method_7325() || hasBypass(player)) {
            return false;
        }

        UUID id = player.method_5667();
        // FTB Chunks' own bypass-protection toggle for this player also exempts them.
        if (FTBChunksAPI.api().getManager().getBypassProtection(id)) {
            return false;
        }
        return !data.isTeamMember(id) && !data.isAlly(id);
    }

    /**
     * Unlike isOutsider, there are no exemptions here: only membership or alliance counts.
     */
    public static boolean isTrusted(UUID playerId, ChunkTeamData data) {
        return data.isTeamMember(playerId) || data.isAlly(playerId);
    }

    public static void deny(class_3222 player, String key, String fallback) {
        AddonConfig.ChunkFlagsSection settings = AddonConfig.get().chunkFlags;
        if (!settings.sendDenyMessages) {
            return;
        }

        long now = System.currentTimeMillis();
        Long last = LAST_MESSAGE.get(player.method_5667());
        // With a 2000 ms cooldown and a last send at 1000, an attempt at 2500 is suppressed (1500
        // < 2000), while one at 3000 is sent.
        if (last != null && now - last < settings.denyMessageCooldownMs) {
            return;
        }

        // The timestamp is updated only when a message is actually sent, so suppressed attempts do
        // not extend the cooldown window. Nothing is recorded while sendDenyMessages is off.
        LAST_MESSAGE.put(player.method_5667(), now);
        player.method_7353(class_2561.method_48321(key, fallback), true);
    }

    public static void forget(UUID playerId) {
        LAST_MESSAGE.remove(playerId);
    }
}
