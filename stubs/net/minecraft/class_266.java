/* Stand-in for Minecraft's ScoreboardObjective: a name, a title and the scores by holder. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_266 {
    public final String name;
    public final class_2561 displayName;
    public final Map<String, Integer> scores = new LinkedHashMap<>();

    public class_266(String name, class_2561 displayName) {
        this.name = name;
        this.displayName = displayName;
    }
}
