/*
 * Keeps a shared map, sorted by name, from shortened mixin names to status strings. Callers record
 * applied, degraded or skipped results, and snapshot and degradedCount read them back. Every
 * method is static synchronized, so calls from different threads are serialized.
 */
package mirivio.ftbaddons.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Records the application result of each mixin so it can be reported whether a
 * mixin actually landed.
 *
 * <p>{@link #degraded(String, String)} entries are injections that missed their target.
 */
public final class MixinHealth {
    /** short mixin name -> status string (e.g. "applied", "DEGRADED ...", "skipped"). */
    private static final Map<String, String> STATUS = new TreeMap<>();

    private MixinHealth() {
    }

    public static synchronized void applied(String mixin) {
        STATUS.put(shortName(mixin), "applied");
    }

    public static synchronized void degraded(String mixin, String targetClass) {
        STATUS.put(
            shortName(mixin),
            "DEGRADED (no injection landed in " + targetClass + ")"
        );
    }

    public static synchronized void skipped(String mixin) {
        // putIfAbsent keeps a later skip from overwriting an applied or DEGRADED result. applied
        // and degraded, by contrast, replace whatever was recorded, so the last call wins.
        STATUS.putIfAbsent(shortName(mixin), "skipped");
    }

    /** An ordered snapshot of per-mixin results. */
    public static synchronized Map<String, String> snapshot() {
        // Returning a copy lets callers iterate without holding the lock.
        return new TreeMap<>(STATUS);
    }

    public static synchronized int degradedCount() {
        return (int) STATUS.values()
            .stream()
            .filter(s -> s.startsWith("DEGRADED"))
            .count();
    }

    /** Strip everything up to and including "mixin." so logs read like the mixin class name. */
    private static String shortName(String mixin) {
        int idx = mixin.indexOf("mixin.");
        // Uses the first occurrence, so "a.mixin.client.FooMixin" becomes "client.FooMixin". Names
        // without "mixin." are kept whole.
        return idx >= 0 ? mixin.substring(idx + "mixin.".length()) : mixin;
    }
}
