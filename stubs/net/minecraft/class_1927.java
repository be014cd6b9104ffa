/* Stand-in for Minecraft's Explosion: its world, the entity that caused it and the blocks it will destroy. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1927 {
    private final class_1937 field_9187;
    private final class_1297 cause;
    private final List<class_2338> blocks = new ArrayList<>();

    public class_1927(class_1937 world, class_1297 cause, List<class_2338> blocks) {
        this.field_9187 = world;
        this.cause = cause;
        this.blocks.addAll(blocks);
    }

    public class_1937 world() {
        return field_9187;
    }

    /** Collects the affected blocks; here they are given up front. */
    public void method_8348() {
    }

    public List<class_2338> method_8346() {
        return blocks;
    }

    public class_1297 method_8347() {
        return cause;
    }
}
