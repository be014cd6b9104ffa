/*
 * Stand-in for FTB Library's ConfigGroup: keeps each added value with its setter, default and
 * bounds, so a host (the quest editor) can list them and set one through its setter.
 */
package dev.ftb.mods.ftblibrary.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class ConfigGroup {
    public final String id;
    public final Map<String, Value<?>> values = new LinkedHashMap<>();

    public ConfigGroup(String id) {
        this.id = id;
    }

    public static final class Value<T> {
        public final T value;
        public final T defaultValue;
        public final T min;
        public final T max;
        private final Consumer<T> setter;

        Value(T value, Consumer<T> setter, T defaultValue, T min, T max) {
            this.value = value;
            this.setter = setter;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }
    }

    /** What the editor does when the user saves a value: hands it to the value's setter. */
    @SuppressWarnings("unchecked")
    public <T> void set(String name, T value) {
        ((Value<T>) values.get(name)).setter.accept(value);
    }

    private <T> Value<T> add(String name, Value<T> value) {
        values.put(name, value);
        return value;
    }

    public Value<Boolean> addBool(String name, boolean value, Consumer<Boolean> setter, boolean defaultValue) {
        return add(name, new Value<>(value, setter, defaultValue, null, null));
    }

    public Value<Integer> addInt(String name, int value, Consumer<Integer> setter, int defaultValue, int min, int max) {
        return add(name, new Value<>(value, setter, defaultValue, min, max));
    }

    public Value<Long> addLong(String name, long value, Consumer<Long> setter, long defaultValue, long min, long max) {
        return add(name, new Value<>(value, setter, defaultValue, min, max));
    }

    public Value<String> addString(String name, String value, Consumer<String> setter, String defaultValue) {
        return add(name, new Value<>(value, setter, defaultValue, null, null));
    }
}
