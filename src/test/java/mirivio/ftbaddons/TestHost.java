package mirivio.ftbaddons;

import com.mojang.authlib.GameProfile;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.UUID;

/** The host's part for the in-process tests: starting the server, players joining it, and calling mixin handlers. */
final class TestHost {
    private TestHost() {
    }

    /** The config folder, the main entrypoint, and a server with an overworld. */
    static MinecraftServer start(Path dir) {
        System.setProperty("fabric.configDir", dir.resolve("config").toString());
        new FtbAddons().onInitialize();
        MinecraftServer server = new MinecraftServer(dir.resolve("world"));
        server.worlds.add(new class_3218(server, "minecraft:overworld"));
        return server;
    }

    /** A player in the overworld, on the server's player list, in a team of their own. */
    static class_3222 player(MinecraftServer server, String name) {
        class_3222 player = new class_3222(server, server.worlds.get(0), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        server.playerManager.players.add(player);
        FTBTeamsAPI.api().getManager().createPlayerTeam(player.method_5667(), name);
        return player;
    }

    /**
     * Calls a mixin's handler as its injection point would, on an instance standing for the
     * target: a plain subclass of the mixin, or the mixin class loaded as a subclass of its target.
     */
    static Object handler(Object self, String name, Object... args) {
        for (Class<?> type = self.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(self, args);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new AssertionError("no handler " + name);
    }
}
