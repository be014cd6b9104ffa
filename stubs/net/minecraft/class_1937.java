/*
 * Stand-in for Minecraft's World: a dimension id, the client flag, the block states that were set
 * and the entities in it. Every chunk counts as loaded and the ground is at y 64.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class class_1937 {
    public final class_5321<class_1937> key;
    public final boolean client;
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    public final List<class_1297> entities = new ArrayList<>();

    public class_1937(String dimension, boolean client) {
        this.key = new class_5321<>(class_2960.method_12829(dimension));
        this.client = client;
    }

    public boolean method_8608() {
        return client;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2680.AIR);
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && box.contains(entity.x, entity.y, entity.z) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public boolean method_8393(int chunkX, int chunkZ) {
        return true;
    }

    public int method_31607() {
        return -64;
    }

    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        return 64;
    }
}
