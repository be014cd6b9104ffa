/* Stand-in for Minecraft's GameRules: boolean rules by key, each true unless set otherwise. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1928 {
    public static final class_4313<class_4310> field_19388 = new class_4313<>("mobGriefing");

    public final Map<class_4313<class_4310>, Boolean> values = new HashMap<>();

    public boolean method_8355(class_4313<class_4310> rule) {
        return values.getOrDefault(rule, true);
    }

    public record class_4313<T>(String name) {
    }

    public static class class_4310 {
    }
}
