/*
 * Reads a player's Pokédex progress and tracked species groups from a separately loaded dex mod
 * purely through reflection, so this addon runs without a compile-time link to it. handles()
 * resolves the classes, their INSTANCE singletons and the needed methods once, lazily and under a
 * lock, and caches them in a Handles record; a failed resolution is remembered and not retried.
 * snapshot, groupMembers and groupNames all go through handles() and turn reflective or runtime
 * errors into null or an empty list. normalize, parseSpecies and percentOf give the task classes
 * one shared id format and percent rule.
 */
package mirivio.ftbaddons.dex;

import mirivio.ftbaddons.Log;
import mirivio.ftbaddons.config.AddonConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_3222;

/**
 * Lazy reflective bridge into the Pokédex dex data mod. Each invocation is
 * guarded so a failure degrades to "dex tasks inert", never a crash.
 */
public final class DexBridge {

    /**
     * Fully qualified names looked up through this class's own class loader on first use; if any
     * cannot be found, handles() fails and every dex feature stays inert.
     */
    private static final String MANAGER_CLASS =
            "diax.apssuite.dex.data.ProgressManager";
    private static final String PROGRESS_CLASS =
            "diax.apssuite.dex.data.PlayerDexProgress";
    private static final String REWARDS_CLASS =
            "diax.apssuite.dex.DexRewards";

    /**
     * Volatile so the double-checked lazy setup in handles() publishes a fully built record to
     * other threads.
     */
    private static volatile Handles handles;
    /**
     * Set once and never cleared, so after a failed hook every call returns null without retrying
     * the lookups.
     */
    private static volatile boolean failed;

    private DexBridge() {}

    /** A player's dex progress, snapshotted once per evaluation. */
    public record Snapshot(Set<String> caught, Set<String> shiny,
                            int validCaught, int validShiny, int total) {}

    /** Resolved reflective handles. */
    private record Handles(
            Object manager, Method get,
            Method caught, Method shiny,
            Method validCaught, Method validShiny, Method total,
            Object rewards, Method config,
            Method groups, Method groupName, Method groupPokemon) {}

    /** Whether the bridge resolved and the dex data mod is present. */
    public static boolean available() {
        // May itself trigger the one-time reflective resolution on its first call.
        return handles() != null;
    }

    /**
     * Snapshots the player's dex, or {@code null} if the bridge is unavailable.
     */
    public static Snapshot snapshot(class_3222 player) {
        Handles h = handles();
        if (h == null) {
            return null;
        }
        try {
            // The progress object comes from the manager's get(player); the valid-count methods
            // are manager methods taking that progress object, while total takes no argument.
            Object progress = h.get.invoke(h.manager, player);
            // Species collections are copied into new String sets so the snapshot keeps no
            // reference to the dex mod's own collections.
            Set<String> caught = copy((Collection<?>) h.caught.invoke(progress));
            Set<String> shiny = copy((Collection<?>) h.shiny.invoke(progress));
            // The cast unboxes the reflective result; a non-integer return raises
            // ClassCastException, which the catch below handles as a RuntimeException.
            int validCaught = (int) h.validCaught.invoke(h.manager, progress);
            int validShiny = (int) h.validShiny.invoke(h.manager, progress);
            int total = (int) h.total.invoke(h.manager);
            return new Snapshot(caught, shiny, validCaught, validShiny, total);
        } catch (ReflectiveOperationException | RuntimeException ex) {
            // Any failure mid-read yields null, which DexTask treats as an unavailable bridge
            // rather than zero progress.
            report("Could not read dex progress", ex);
            return null;
        }
    }

    /**
     * Returns the species ({@code ns:species} ids) of a tracked group, matched
     * case-insensitively by name, or {@code null} if the bridge is unavailable
     * or no group has that name.
     */
    public static List<String> groupMembers(String groupName) {
        Handles h = handles();
        if (h == null || groupName == null) {
            return null;
        }
        try {
            Object config = h.config.invoke(h.rewards);
            // Groups are scanned in the order the dex mod returns them and the first
            // case-insensitive match wins; only the query is trimmed, so " Starters " matches a
            // group named "starters".
            for (Object group : (Collection<?>) h.groups.invoke(config)) {
                String name = (String) h.groupName.invoke(group);
                if (name != null && name.equalsIgnoreCase(groupName.trim())) {
                    List<String> members = new ArrayList<>();
                    for (Object pokemon
                            : (Collection<?>) h.groupPokemon.invoke(group)) {
                        // Members go through the same normalize used by parseSpecies, so
                        // "Bulbasaur" becomes "cobblemon:bulbasaur".
                        members.add(normalize(String.valueOf(pokemon)));
                    }
                    return members;
                }
            }
            // No matching group also gives null, the same result as an unavailable bridge, so
            // callers cannot tell the two apart.
            return null;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            report("Could not read dex groups", ex);
            return null;
        }
    }

    /** Tracked group names, for config-UI suggestions. */
    public static List<String> groupNames() {
        Handles h = handles();
        List<String> names = new ArrayList<>();
        if (h == null) {
            // Returns a new empty list rather than null when unavailable, so UI callers can
            // iterate directly.
            return names;
        }
        try {
            Object config = h.config.invoke(h.rewards);
            for (Object group : (Collection<?>) h.groups.invoke(config)) {
                names.add((String) h.groupName.invoke(group));
            }
        } catch (ReflectiveOperationException | RuntimeException ex) {
            // If reading fails partway, the names collected before the error are still returned.
            report("Could not read dex groups", ex);
        }
        return names;
    }

    /** Lenient: {@code "Bulbasaur"} → {@code "cobblemon:bulbasaur"}. */
    public static String normalize(String raw) {
        // Lowercasing uses Locale.ROOT so results do not depend on the server locale; " Mr Mime "
        // becomes "mr_mime" and then "cobblemon:mr_mime". An id already holding a colon keeps its
        // own namespace.
        String id = raw.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
        return id.indexOf(':') >= 0 ? id : "cobblemon:" + id;
    }

    /** Splits a comma/semicolon/newline list into normalized species ids. */
    public static List<String> parseSpecies(String raw) {
        List<String> out = new ArrayList<>();
        if (raw == null) {
            return out;
        }
        // A run of separators counts as one and blank pieces are skipped, so "a,,b;\nc" yields
        // three ids; entries equal after normalizing, like "Pikachu, cobblemon:pikachu", keep only
        // the first, in input order.
        for (String part : raw.split("[,;\\n]+")) {
            if (!part.isBlank()) {
                String id = normalize(part);
                if (!out.contains(id)) {
                    out.add(id);
                }
            }
        }
        return out;
    }

    /** Floor((count / total) * 100); 0 when {@code total <= 0}. */
    public static int percentOf(int count, int total) {
        if (total <= 0) {
            return 0;
        }
        // Multiplying as a double before dividing avoids early integer truncation: 37 of 1025
        // gives 3700 / 1025 = 3.6, floored to 3.
        return (int) Math.floor((count * 100.0) / total);
    }

    private static Set<String> copy(Collection<?> values) {
        Set<String> out = new HashSet<>();
        for (Object value : values) {
            out.add(String.valueOf(value));
        }
        return out;
    }

    /**
     * Fast path reads the volatile field once without locking; once resolved or failed, every
     * later call returns here.
     */
    private static Handles handles() {
        Handles h = handles;
        if (h != null || failed) {
            return h;
        }
        synchronized (DexBridge.class) {
            // Rechecked under the lock so two threads racing the first call resolve the handles
            // only once.
            if (handles != null || failed) {
                return handles;
            }
            try {
                ClassLoader loader = DexBridge.class.getClassLoader();
                // Passing true runs each class's static initializer, which must happen before its
                // INSTANCE field is read.
                Class<?> mgrCls = Class.forName(MANAGER_CLASS, true, loader);
                Class<?> progCls = Class.forName(PROGRESS_CLASS, true, loader);
                Class<?> rewardsCls = Class.forName(REWARDS_CLASS, true, loader);

                Object manager = mgrCls.getField("INSTANCE").get(null);
                Object rewards = rewardsCls.getField("INSTANCE").get(null);

                Method config = rewardsCls.getMethod("getConfig");
                // The config class comes from getConfig's return type rather than a hard-coded
                // name, and the group class is then found as its nested TrackedGroup class.
                Class<?> configCls = config.getReturnType();
                Method groups = configCls.getMethod("getTrackedGroups");
                Class<?> groupCls = Class.forName(
                        configCls.getName() + "$TrackedGroup", true, loader);

                // The field is assigned only after every lookup has succeeded, so readers never
                // see a partly built record.
                handles = new Handles(manager, mgrCls.getMethod("get", class_3222.class),
                        progCls.getMethod("getCaughtSpecies"),
                        progCls.getMethod("getCaughtShinySpecies"),
                        mgrCls.getMethod("getValidCaughtCount", progCls),
                        mgrCls.getMethod("getValidShinyCaughtCount", progCls),
                        mgrCls.getMethod("getTotalSpeciesCount"),
                        rewards, config, groups,
                        groupCls.getMethod("getName"),
                        groupCls.getMethod("getPokemon"));
            } catch (ReflectiveOperationException | RuntimeException
                     | LinkageError ex) {
                // LinkageError is caught as well because missing or mismatched classes can surface
                // as errors such as NoClassDefFoundError while loading.
                failed = true;
                Log.LOGGER.warn("Dex quest tasks could not hook into the APS Suite dex: {}", ex.toString());
            }
            return handles;
        }
    }

    private static void report(String what, Exception ex) {
        // Per-call errors are logged only when logBridgeErrors is set, since they can repeat at
        // every auto-check; the setup failure above always logs once.
        if (AddonConfig.get().dexTasks.logBridgeErrors) {
            Log.LOGGER.warn("{}: {}", what, ex.toString());
        }
    }
}
