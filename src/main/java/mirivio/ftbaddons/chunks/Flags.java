/*
 * Defines the chunk-flag team properties in the "ftbchunksflags" namespace. There are fourteen
 * boolean allow_* flags and two string properties for enter and leave messages. Each boolean flag
 * is registered into two insertion-ordered maps as the class initializes, giving lookup in both
 * directions between property and path, and iteration in declaration order. isEnabled decides
 * which flags are active from the config. collect offers only the active flags, plus the message
 * properties when enter/leave notifications are on, to FTB Teams' property collection.
 */
package mirivio.ftbaddons.chunks;

import mirivio.ftbaddons.FtbAddons;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.config.FlagIds;

import dev.ftb.mods.ftbteams.api.event.TeamCollectPropertiesEvent;
import dev.ftb.mods.ftbteams.api.property.BooleanProperty;
import dev.ftb.mods.ftbteams.api.property.StringProperty;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_2960;

public final class Flags {
    /**
     * These maps must stay declared above the constants. Static initializers run in source order,
     * so if they came later, bool() would call put on null maps.
     */
    private static final Map<BooleanProperty, String> IDS = new LinkedHashMap<>();
    private static final Map<String, BooleanProperty> BY_PATH = new LinkedHashMap<>();

    /**
     * Each default is a supplier that reads the current config whenever it is called, rather than
     * a value fixed when the class loads.
     */
    public static final BooleanProperty ALLOW_CONTAINERS = bool(FlagIds.CONTAINERS, () -> settings().defaultAllowContainers);
    public static final BooleanProperty ALLOW_BLOCK_INTERACT = bool(FlagIds.BLOCK_INTERACT, () -> settings().defaultAllowBlockInteract);
    public static final BooleanProperty ALLOW_ANIMAL_INTERACT = bool(FlagIds.ANIMAL_INTERACT, () -> settings().defaultAllowAnimalInteract);
    public static final BooleanProperty ALLOW_HURT_ENTITIES = bool(FlagIds.HURT_ENTITIES, () -> settings().defaultAllowHurtEntities);
    public static final BooleanProperty ALLOW_HURT_PLAYERS = bool(FlagIds.HURT_PLAYERS, () -> settings().defaultAllowHurtPlayers);
    public static final BooleanProperty ALLOW_FLIGHT = bool(FlagIds.FLIGHT, () -> settings().defaultAllowFlight);
    public static final BooleanProperty ALLOW_FOREIGN_ENTITIES = bool(FlagIds.FOREIGN_ENTITIES, () -> settings().defaultAllowForeignEntities);
    public static final BooleanProperty ALLOW_EXPLOSIONS = bool(FlagIds.EXPLOSIONS, () -> settings().defaultAllowExplosions);
    public static final BooleanProperty ALLOW_FIRE_SPREAD = bool(FlagIds.FIRE_SPREAD, () -> settings().defaultAllowFireSpread);
    public static final BooleanProperty ALLOW_MOB_GRIEFING = bool(FlagIds.MOB_GRIEFING, () -> settings().defaultAllowMobGriefing);
    public static final BooleanProperty ALLOW_PVP = bool(FlagIds.PVP, () -> settings().defaultAllowPvp);
    public static final BooleanProperty ALLOW_TELEPORT_IN = bool(FlagIds.TELEPORT_IN, () -> settings().defaultAllowTeleportIn);
    public static final BooleanProperty ALLOW_ITEM_PICKUP = bool(FlagIds.ITEM_PICKUP, () -> settings().defaultAllowItemPickup);
    public static final BooleanProperty ALLOW_ITEM_DROP = bool(FlagIds.ITEM_DROP, () -> settings().defaultAllowItemDrop);

    /**
     * The two string properties bypass bool(). They are not in IDS or BY_PATH, so pathOf, byPath,
     * all, isEnabled and templates never see them.
     */
    public static final StringProperty ENTER_MESSAGE =
        new StringProperty(class_2960.method_60655(FtbAddons.FLAGS_NAMESPACE, "enter_message"), () -> settings().defaultEnterMessage);
    public static final StringProperty LEAVE_MESSAGE =
        new StringProperty(class_2960.method_60655(FtbAddons.FLAGS_NAMESPACE, "leave_message"), () -> settings().defaultLeaveMessage);

    private Flags() {
    }

    private static AddonConfig.ChunkFlagsSection settings() {
        return AddonConfig.get().chunkFlags;
    }

    /**
     * If a path were reused, BY_PATH would keep only the later property, while IDS would hold
     * both.
     */
    private static BooleanProperty bool(String path, Supplier<Boolean> defaultValue) {
        BooleanProperty property = new BooleanProperty(class_2960.method_60655(FtbAddons.FLAGS_NAMESPACE, path), defaultValue);
        IDS.put(property, path);
        BY_PATH.put(path, property);
        return property;
    }

    /**
     * Returns null for any property not created through bool(), such as the message properties.
     */
    public static String pathOf(BooleanProperty property) {
        return IDS.get(property);
    }

    public static BooleanProperty byPath(String path) {
        return BY_PATH.get(path);
    }

    /**
     * Returns a view of IDS's keys, not a copy. It iterates in declaration order.
     */
    public static Iterable<BooleanProperty> all() {
        return IDS.keySet();
    }

    /**
     * For example, if disabledFlags contains "allow_fire_spread", ALLOW_FIRE_SPREAD is off.
     * ClaimHelper.flag then returns true for it, and collect does not offer it to teams.
     */
    public static boolean isEnabled(BooleanProperty property) {
        String path = IDS.get(property);
        if (settings().disabledFlags.contains(path)) {
            return false;
        }
        // ALLOW_PVP has an extra condition: it is active only when pvpClaimOnly() is true. A plain
        // reference comparison works here because the constants are the only instances.
        if (property == ALLOW_PVP && !settings().pvpClaimOnly()) {
            return false;
        }
        return true;
    }

    public static void collect(TeamCollectPropertiesEvent event) {
        for (BooleanProperty property : IDS.keySet()) {
            if (isEnabled(property)) {
                event.add(property);
            }
        }
        if (settings().notifyOnEnterLeave) {
            event.add(ENTER_MESSAGE);
            event.add(LEAVE_MESSAGE);
        }
    }
}
