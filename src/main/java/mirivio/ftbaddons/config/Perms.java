/*
 * Holds the permission node strings used by the addon's commands, chunk flags and GUI, and wraps
 * the fabric-permissions-api checks so callers pass a node from this class.
 */
package mirivio.ftbaddons.config;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.minecraft.class_1297;
import net.minecraft.class_2168;

/**
 * The permission node registry.
 */
public final class Perms {

    // --- Chunk flags ---

    public static final String BYPASS = "ftbaddons.chunks.bypass";

    // --- Admin commands ---

    public static final String CMD_RELOAD = "ftbaddons.command.reload";
    public static final String CMD_STATUS = "ftbaddons.command.status";
    public static final String CMD_GUI = "ftbaddons.command.gui";

    /** Read a global counter. */
    public static final String CMD_GLOBAL_GET = "ftbaddons.command.global.get";

    /** Advance a counter. */
    public static final String CMD_GLOBAL_SET = "ftbaddons.command.global.set";

    /** Zero a counter. */
    public static final String CMD_GLOBAL_RESET = "ftbaddons.command.global.reset";

    /** Read a counter leaderboard. */
    public static final String CMD_GLOBAL_TOP = "ftbaddons.command.global.top";

    /** Read a counter's history. */
    public static final String CMD_GLOBAL_HISTORY = "ftbaddons.command.global.history";

    public static final String CMD_TEMPLATE = "ftbaddons.command.template";
    public static final String CMD_MIGRATE = "ftbaddons.command.migrate";

    // --- GUI mechanics ---

    /** Editing the GUI chunk flags. */
    public static final String GUI_FLAGS = "ftbaddons.gui.flags";

    private Perms() {}

    /**
     * Level-style check: {@code level} is the fallback permission level used
     * when no permission mod decides the node.
     */
    public static boolean check(class_2168 source, String node, int level) {
        // Delegates to the permissions API; when no permission provider decides the node, the
        // result comes from the source's permission level, so a level of 2 admits only sources at
        // level 2 or above.
        return Permissions.check(source, node, level);
    }

    /** Flag check for an entity (for use without a command source). */
    public static boolean has(class_1297 entity, String node) {
        // The false default means an entity is denied unless a permission provider grants the
        // node; unlike check there is no level fallback.
        return Permissions.check(entity, node, false);
    }
}
