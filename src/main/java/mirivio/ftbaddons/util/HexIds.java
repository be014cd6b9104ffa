/*
 * Converts between long ids and text. parse reads decimal after a d: prefix. Otherwise it strips
 * an optional # or 0x and reads unsigned hex, returning null if nothing parses. format writes
 * upper-case hex, so format(-1) gives FFFFFFFFFFFFFFFF, which parses back to -1.
 */
package mirivio.ftbaddons.util;

import java.util.Locale;

/**
 * Parses/formats hex id strings.
 *
 * <p>Ids prefixed with {@code d:} are read as decimal; anything else is read as
 * (unsigned) hex, falling back to decimal. Also accepts a leading {@code #} or
 * {@code 0x} prefix.
 */
public final class HexIds {
    private HexIds() {
    }

    /** @return the id as a long, or {@code null} if it can't be parsed. */
    public static Long parse(String s) {
        if (s == null || s.isBlank()) return null;
        s = s.trim();
        if (s.startsWith("d:") || s.startsWith("D:")) {
            try {
                return Long.parseLong(s.substring(2).trim(), 10);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (s.startsWith("#")) s = s.substring(1);
        if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        try {
            // Unsigned parsing lets 16-digit values above Long.MAX_VALUE wrap to negative longs.
            // Every plain digit string is also valid hex, so "10" yields 16, and the decimal
            // fallback only succeeds for signed input such as "-5".
            return Long.parseUnsignedLong(s, 16);
        } catch (NumberFormatException ignored) {
            try {
                return Long.parseLong(s, 10);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    /** The upper-case hex representation of an id. */
    public static String format(long id) {
        return Long.toHexString(id).toUpperCase(Locale.ROOT);
    }
}
