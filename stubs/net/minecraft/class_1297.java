/* Stand-in for Minecraft's Entity: type, world, position, id and the few flags this mod reads. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
    public final class_1299<?> type;
    public class_1937 world;
    public double x;
    public double y;
    public double z;
    public UUID uuid = UUID.randomUUID();
    public boolean removed;
    public String customName;
    public final List<class_1297> passengers = new ArrayList<>();
    public final class_5819 random = new class_5819();

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public UUID method_5667() {
        return uuid;
    }

    public boolean method_31481() {
        return removed;
    }

    /**
     * Only sets the flag, unlike Minecraft, where discarding also takes the entity out of its
     * world.
     */
    public void method_31472() {
        removed = true;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public boolean method_16914() {
        return customName != null;
    }

    public List<class_1297> method_5685() {
        return passengers;
    }

    public class_238 method_5829() {
        // The box is always 0.6 wide and 1.8 tall, whatever the type, unlike Minecraft, which
        // sizes it from the entity type's dimensions.
        return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public void method_5859(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public int method_31477() {
        return method_24515().x();
    }

    public int method_31478() {
        return method_24515().y();
    }

    public int method_31479() {
        return method_24515().z();
    }

    public class_5819 method_59922() {
        return random;
    }

    public MinecraftServer method_5682() {
        return world instanceof class_3218 serverWorld ? serverWorld.server : null;
    }

    /** The command source of this entity, at permission level 0. */
    public class_2168 method_5671() {
        // A player's source also gets level 0 here, unlike Minecraft, where it carries the
        // player's op level.
        return new class_2168(this, method_5682(), 0);
    }
}
