/* Stand-in for Minecraft's ServerWorld: a world of a server. */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public final MinecraftServer server;

    public class_3218(MinecraftServer server, String dimension) {
        super(dimension, false);
        this.server = server;
    }

    public Iterable<class_1297> method_27909() {
        return entities;
    }
}
