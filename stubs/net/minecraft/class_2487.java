/* Stand-in for Minecraft's NbtCompound: typed values by key; a missing key reads as zero or empty. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, Object> values = new HashMap<>();

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public long method_10537(String key) {
        return values.get(key) instanceof Long value ? value : 0L;
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public int method_10550(String key) {
        // Only a stored int reads back; Minecraft also converts other stored numbers.
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public void method_10556(String key, boolean value) {
        values.put(key, value);
    }

    public boolean method_10577(String key) {
        return values.get(key) instanceof Boolean value && value;
    }

    public void method_10539(String key, int[] value) {
        values.put(key, value.clone());
    }

    public int[] method_10561(String key) {
        return values.get(key) instanceof int[] value ? value.clone() : new int[0];
    }
}
