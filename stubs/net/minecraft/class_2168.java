/*
 * Stand-in for Minecraft's ServerCommandSource: who runs a command, on which server, at which
 * permission level. Feedback and errors go to the player, or to the server console.
 */
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    public final class_1297 entity;
    public final MinecraftServer server;
    public final int level;
    public final boolean silent;

    public class_2168(class_1297 entity, MinecraftServer server, int level) {
        this(entity, server, level, false);
    }

    private class_2168(class_1297 entity, MinecraftServer server, int level, boolean silent) {
        this.entity = entity;
        this.server = server;
        this.level = level;
        this.silent = silent;
    }

    /**
     * The broadcastToOps flag is ignored here; Minecraft also relays the feedback to other
     * operators when it is set.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (!silent) {
            deliver(feedback.get());
        }
    }

    public void method_9213(class_2561 error) {
        if (!silent) {
            // Minecraft shows errors in red; here the message goes out unstyled.
            deliver(error);
        }
    }

    private void deliver(class_2561 message) {
        if (entity instanceof class_1657 player) {
            player.method_7353(message, false);
        } else {
            server.console.add(message.getString());
        }
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public class_2168 method_9217() {
        return new class_2168(entity, server, level, true);
    }

    public boolean method_9259(int required) {
        return level >= required;
    }
}
