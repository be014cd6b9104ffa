/* Stand-in for Minecraft's Scoreboard: objectives, their scores and the display slots. */
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_269 {
    public final Map<String, class_266> objectives = new LinkedHashMap<>();
    public final Map<class_8646, class_266> slots = new EnumMap<>(class_8646.class);

    public class_266 method_1170(String name) {
        return objectives.get(name);
    }

    public void method_1194(class_266 objective) {
        objectives.remove(objective.name);
        slots.values().remove(objective);
    }

    public class_266 method_1168(String name, class_274 criterion, class_2561 displayName, class_274.class_275 renderType,
            boolean displayAutoUpdate, Object numberFormat) {
        class_266 objective = new class_266(name, displayName);
        // A duplicate name replaces the old objective here, where Minecraft throws.
        objectives.put(name, objective);
        return objective;
    }

    public class_9014 method_1180(class_9015 holder, class_266 objective) {
        return score -> objective.scores.put(holder.name(), score);
    }

    public void method_1158(class_8646 slot, class_266 objective) {
        slots.put(slot, objective);
    }
}
