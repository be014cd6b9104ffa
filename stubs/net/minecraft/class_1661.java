/* Stand-in for Minecraft's PlayerInventory: 36 slots. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 {
    public final List<class_1799> main = new ArrayList<>(Collections.nCopies(36, (class_1799) null));

    /** The first empty slot, or -1. */
    public int method_7376() {
        for (int i = 0; i < main.size(); i++) {
            if (main.get(i) == null || main.get(i).method_7960()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the whole stack in the first empty slot without merging into matching stacks, unlike
     * Minecraft.
     */
    public boolean method_7394(class_1799 stack) {
        int slot = method_7376();
        if (slot < 0) {
            return false;
        }
        main.set(slot, stack);
        return true;
    }
}
