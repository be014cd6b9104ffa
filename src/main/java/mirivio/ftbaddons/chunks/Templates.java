/*
 * Applies named flag presets from the config to a team. Each template entry maps a flag path to a
 * value. Entries whose path is unknown, whose value is null, or whose flag is disabled are
 * skipped. apply returns how many entries were set, or -1 when the template name does not exist,
 * and then asks the team to persist its changes.
 */
package mirivio.ftbaddons.chunks;

import mirivio.ftbaddons.config.AddonConfig;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.property.BooleanProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Templates {
    private Templates() {
    }

    public static List<String> names() {
        // Returns a fresh list, so callers can sort or change it without touching the config's
        // map.
        return new ArrayList<>(AddonConfig.get().chunkFlags.templates.keySet());
    }

    public static int apply(Team team, String name) {
        Map<String, Boolean> template = AddonConfig.get().chunkFlags.templates.get(name);
        if (template == null) {
            return -1;
        }

        int applied = 0;
        for (Map.Entry<String, Boolean> entry : template.entrySet()) {
            BooleanProperty property = Flags.byPath(entry.getKey());
            // For example, take the template {allow_pvp: true, foo: false, allow_flight: false}
            // with PvP disabled. Only allow_flight is set, and apply returns 1.
            if (property == null || entry.getValue() == null || !Flags.isEnabled(property)) {
                continue;
            }
            team.setProperty(property, entry.getValue());
            applied++;
        }
        // This runs even when no entry was applied, including for an empty template.
        markDirty(team);
        return applied;
    }

    // Calls markDirty reflectively if the team implementation has it; failures are ignored.
    private static void markDirty(Team team) {
        try {
            team.getClass().getMethod("markDirty").invoke(team);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }
}
