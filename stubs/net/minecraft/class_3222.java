/* Stand-in for Minecraft's ServerPlayerEntity: a player on the server, with its op level. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer server;
    public final class_3225 field_13974 = new class_3225();
    public int permissionLevel;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    @Override
    public boolean method_7325() {
        return field_13974.method_14257() == class_1934.SPECTATOR;
    }

    @Override
    public boolean method_7337() {
        return field_13974.method_14257() == class_1934.CREATIVE;
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    @Override
    public class_2168 method_5671() {
        // The level comes from the field here, while Minecraft reads the player's op level from
        // the server.
        return new class_2168(this, server, permissionLevel);
    }
}
