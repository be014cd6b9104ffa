/*
 * Turns reward fields into a space-separated key=value property string for the give command,
 * filtering each value down to a small set of characters first.
 */
package mirivio.ftbaddons.cobblemon;

import java.util.Locale;

public final class PokemonSpec {
    private PokemonSpec() {
    }

    public static String clean(String value) {
        if (value == null) {
            return "";
        }
        // Lowercases the value and keeps only letters, digits and the characters _ : . - /. For
        // example, " Foo Bar!" becomes "foobar".
        return value.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_:.\\-/]", "");
    }

    public static String cleanExtra(String value) {
        if (value == null) {
            return "";
        }
        // Keeps case along with '=', commas and spaces, then collapses each run of whitespace into
        // a single space.
        return value.trim().replaceAll("[^A-Za-z0-9_:.\\-/=, ]", "").replaceAll("\\s+", " ");
    }

    public static String build(String species, int level, boolean shiny, String nature, String ability,
            String gender, String form, String pokeball, String extra) {
        String cleanSpecies = clean(species);
        // An empty species gives an empty string. Each optional field is added only when it is
        // non-empty after cleaning. For example, species "Foo", level 0, shiny and nature "Bold"
        // give "species=foo level=1 shiny=true nature=bold".
        if (cleanSpecies.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder("species=").append(cleanSpecies);
        builder.append(" level=").append(Math.max(1, level));
        if (shiny) {
            builder.append(" shiny=true");
        }
        append(builder, "nature", nature);
        append(builder, "ability", ability);
        append(builder, "gender", gender);
        append(builder, "form", form);
        append(builder, "pokeball", pokeball);
        String cleanedExtra = cleanExtra(extra);
        if (!cleanedExtra.isEmpty()) {
            builder.append(' ').append(cleanedExtra);
        }
        return builder.toString();
    }

    private static void append(StringBuilder builder, String key, String value) {
        String cleaned = clean(value);
        if (!cleaned.isEmpty()) {
            builder.append(' ').append(key).append('=').append(cleaned);
        }
    }
}
