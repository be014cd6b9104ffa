/* Stand-in for Minecraft's EntityType: registers itself under its id and carries its tags. */
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> PLAYER = new class_1299<>("minecraft:player");

    public final Set<class_6862<class_1299<?>>> tags = new HashSet<>();

    public class_1299(String id) {
        class_7923.field_41177.register(class_2960.method_12829(id), this);
    }

    public boolean method_20210(class_6862<class_1299<?>> tag) {
        return tags.contains(tag);
    }
}
