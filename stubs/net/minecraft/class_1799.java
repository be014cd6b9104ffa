/* Stand-in for Minecraft's ItemStack: an item and a count. */
package net.minecraft;

public class class_1799 {
    public final class_1935 item;
    public int count;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        // Unlike Minecraft, an air item does not count as empty here.
        return item == null || count <= 0;
    }

    public class_1792 method_7909() {
        return (class_1792) item;
    }

    public class_1799 method_7972() {
        return new class_1799(item, count);
    }
}
