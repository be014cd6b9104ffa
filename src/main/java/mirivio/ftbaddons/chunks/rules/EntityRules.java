/*
 * Enforces ALLOW_FOREIGN_ENTITIES by finding candidate entities inside claims whose flag is off,
 * then moving them out or discarding them. Entities are gathered in two ways. onLoad queues
 * candidates in PENDING, and tick drains that queue on every tick. Every entityScanIntervalTicks
 * ticks, tick also rescans, either near each online player or across every level. Both paths end
 * in process, which checks the claim, the flag, the exemptions and pushOutMode before calling
 * method_31472.
 */
package mirivio.ftbaddons.chunks.rules;

import mirivio.ftbaddons.chunks.ClaimHelper;
import mirivio.ftbaddons.chunks.Flags;
import mirivio.ftbaddons.config.AddonConfig;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6025;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * {@code allow_foreign_entities}: non-player entities inside a claim that disallows them
 * are despawned or pushed out, unless they are exempt.
 */
public final class EntityRules {
    /**
     * Backed by ConcurrentHashMap, so an entity queued twice is held once. tick snapshots the set,
     * then empties it.
     */
    private static final Set<class_1297> PENDING = ConcurrentHashMap.newKeySet();
    /**
     * Parsed exempt tags, keyed by their config string. computeIfAbsent stores nothing when
     * parseTag returns null, so a string that fails to parse is parsed again on each check.
     */
    private static final Map<String, class_6862<class_1299<?>>> TAGS = new ConcurrentHashMap<>();

    private EntityRules() {
    }

    public static void onLoad(class_1297 entity, class_3218 level) {
        AddonConfig.ChunkFlagsSection cf = AddonConfig.get().chunkFlags;
        // The flag is also checked at load time. Entities loaded while it is disabled are not
        // queued and can only be caught by a later scan.
        if (Flags.isEnabled(Flags.ALLOW_FOREIGN_ENTITIES) && isCandidate(entity, cf)) {
            PENDING.add(entity);
        }
    }

    public static void tick(MinecraftServer server) {
        AddonConfig.ChunkFlagsSection cf = AddonConfig.get().chunkFlags;
        // Clearing here drops anything queued while the flag is off or before the claim manager is
        // loaded.
        if (!Flags.isEnabled(Flags.ALLOW_FOREIGN_ENTITIES) || !FTBChunksAPI.api().isManagerLoaded()) {
            PENDING.clear();
            return;
        }

        if (!PENDING.isEmpty()) {
            // Work from a snapshot so the set can be emptied before process runs.
            var queued = new ArrayList<>(PENDING);
            PENDING.clear();
            for (class_1297 entity : queued) {
                process(entity, cf);
            }
        }

        // Math.max keeps a zero interval from making the modulo throw. With an interval of 20, the
        // scan runs on ticks 0, 20, 40 and so on, and it is skipped entirely when no chunk is
        // claimed.
        int interval = Math.max(1, cf.entityScanIntervalTicks);
        if (server.method_3780() % interval != 0
                || FTBChunksAPI.api().getManager().getAllClaimedChunks().isEmpty()) {
            return;
        }

        // LinkedHashSet drops entities found through more than one player, so each is processed
        // once per scan, in discovery order.
        Set<class_1297> candidates = new LinkedHashSet<>();
        // A radius above 0 limits the scan to entities near online players. A radius of 0 or less
        // walks every entity of every level.
        if (cf.entityScanRadiusBlocks > 0) {
            for (class_3222 player : server.method_3760().method_14571()) {
                class_3218 level = player.method_51469();
                var box = player.method_5829().method_1014(cf.entityScanRadiusBlocks);
                candidates.addAll(level.method_8390(class_1297.class, box,
                        entity -> isCandidate(entity, cf)));
            }
        } else {
            for (class_3218 level : server.method_3738()) {
                for (class_1297 entity : level.method_27909()) {
                    if (isCandidate(entity, cf)) {
                        candidates.add(entity);
                    }
                }
            }
        }

        for (class_1297 entity : candidates) {
            process(entity, cf);
        }
    }

    /**
     * Returns early for entities that method_31481 reports, for entities not in a class_3218, for
     * unclaimed positions, for claims that allow foreign entities, and for exempt entities. A
     * successful push-out ends there. If push-out mode is off or no target chunk is found, the
     * entity is discarded.
     */
    private static void process(class_1297 entity, AddonConfig.ChunkFlagsSection cf) {
        if (entity.method_31481() || !(entity.method_37908() instanceof class_3218 serverLevel)) {
            return;
        }
        ChunkTeamData team = ClaimHelper.claimAt(serverLevel, entity.method_24515());
        if (team == null || ClaimHelper.flag(team, Flags.ALLOW_FOREIGN_ENTITIES, serverLevel)
                || isExempt(entity, team, cf)) {
            return;
        }
        if (cf.pushOutMode() && pushOut(entity, serverLevel, cf.pushOutSearchRadiusChunks)) {
            return;
        }
        entity.method_31472();
    }

    /** Moves the entity to the centre of the nearest loaded unclaimed chunk, searching in rings. */
    private static boolean pushOut(class_1297 entity, class_3218 level, int radiusChunks) {
        // Shifting right by 4 turns a block coordinate into a chunk coordinate and floors
        // negatives: x = 17 gives chunk 1, and x = -1 gives chunk -1.
        int startChunkX = entity.method_24515().method_10263() >> 4;
        int startChunkZ = entity.method_24515().method_10260() >> 4;
        for (int ring = 1; ring <= radiusChunks; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    // Only cells on the ring's edge are tried: ring 1 covers the 8 chunks around
                    // the start, and ring 2 covers the 16 around those. The start chunk is never
                    // tried, and a radius of 0 or less tries nothing and returns false.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) {
                        continue;
                    }
                    int chunkX = startChunkX + dx;
                    int chunkZ = startChunkZ + dz;
                    if (!level.method_8393(chunkX, chunkZ)) {
                        continue;
                    }
                    // The middle block column of the chunk: chunk 2 gives 2 * 16 + 8 = 40, and
                    // chunk -1 gives -8.
                    int x = (chunkX << 4) + 8;
                    int z = (chunkZ << 4) + 8;
                    if (ClaimHelper.claimAt(level, new class_2338(x, level.method_31607(), z)) != null) {
                        continue;
                    }
                    // The entity is placed at height y from method_8624 for that column. Adding
                    // 0.5 puts it in the middle of block 40 rather than on its corner.
                    int y = level.method_8624(class_2902.class_2903.field_13197, x, z);
                    entity.method_5859(x + 0.5, y, z + 0.5);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Players are never candidates. With entityFlagAffectsOnlyMobs set, only class_1308 instances
     * qualify.
     */
    private static boolean isCandidate(class_1297 entity, AddonConfig.ChunkFlagsSection cf) {
        return !(entity instanceof class_1657)
                && !entity.method_31481()
                && (!cf.entityFlagAffectsOnlyMobs || entity instanceof class_1308);
    }

    /**
     * Checks run in order: listed type ids, listed tags, named entities when enabled, any player
     * passenger, then tamed pets. A class_6025 with exemptTamedPets set returns at once, and it is
     * exempt only when it has an owner that ClaimHelper.isTrusted accepts for this claim.
     */
    private static boolean isExempt(class_1297 entity, ChunkTeamData team, AddonConfig.ChunkFlagsSection cf) {
        String id = class_7923.field_41177.method_10221(entity.method_5864()).toString();
        if (cf.exemptEntityTypes.contains(id)) {
            return true;
        }
        for (String value : cf.exemptEntityTags) {
            class_6862<class_1299<?>> tag = TAGS.computeIfAbsent(value, EntityRules::parseTag);
            if (tag != null && entity.method_5864().method_20210(tag)) {
                return true;
            }
        }
        if (cf.exemptNamedEntities && entity.method_16914()) {
            return true;
        }
        if (entity.method_5685().stream().anyMatch(passenger -> passenger instanceof class_1657)) {
            return true;
        }
        if (cf.exemptTamedPets && entity instanceof class_6025 pet) {
            UUID owner = pet.method_6139();
            return owner != null && ClaimHelper.isTrusted(owner, team);
        }
        return false;
    }

    private static class_6862<class_1299<?>> parseTag(String value) {
        // A leading # is stripped, so "#mymod:guards" and "mymod:guards" give the same tag. An id
        // that method_12829 rejects yields null, and the entry is skipped.
        class_2960 id = class_2960.method_12829(value.startsWith("#") ? value.substring(1) : value);
        return id == null ? null : class_6862.method_40092(class_7924.field_41266, id);
    }
}
