/* Stand-in for Minecraft's BlockState: its tags and whether it opens a container screen. */
package net.minecraft;

import java.util.Set;

public class class_2680 {
    public static final class_2680 AIR = new class_2680(Set.of(), false);

    public final Set<class_6862<class_2248>> tags;
    public final boolean container;

    public class_2680(Set<class_6862<class_2248>> tags, boolean container) {
        this.tags = tags;
        this.container = container;
    }

    public boolean method_26164(class_6862<class_2248> tag) {
        return tags.contains(tag);
    }

    /** The screen factory of a container block, or null for any other block. */
    public Object method_26196(class_1937 world, class_2338 pos) {
        return container ? this : null;
    }
}
