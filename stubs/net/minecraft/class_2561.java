/*
 * Stand-in for Minecraft's Text and MutableText: literal or translatable content followed by
 * appended siblings. A translatable text reads its key in LANGUAGE, which the host fills from the
 * language files, and otherwise shows its fallback or its key.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_2561 {
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    public class_124 formatting;

    private class_2561(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null, null, new Object[0]);
    }

    public static class_2561 method_43473() {
        return method_43470("");
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key, null, new Object[0]);
    }

    public static class_2561 method_48321(String key, String fallback) {
        return new class_2561(null, key, fallback, new Object[0]);
    }

    public static class_2561 method_48322(String key, String fallback, Object... args) {
        return new class_2561(null, key, fallback, args);
    }

    public class_2561 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_2561 method_27692(class_124 formatting) {
        this.formatting = formatting;
        return this;
    }

    public String getString() {
        StringBuilder builder = new StringBuilder();
        if (literal != null) {
            builder.append(literal);
        } else {
            String pattern = LANGUAGE.getOrDefault(key, fallback != null ? fallback : key);
            // String.format accepts any Java format pattern here, while Minecraft's translations
            // understand only the %s, %1$s and %% forms.
            builder.append(args.length == 0 ? pattern : String.format(pattern, args));
        }
        siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }
}
