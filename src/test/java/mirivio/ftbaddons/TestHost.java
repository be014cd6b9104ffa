package mirivio.ftbaddons;

import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import java.nio.file.Path;

/** The host's start for the in-process tests: the config folder, the main entrypoint, and a server with an overworld. */
final class TestHost {
    private TestHost() {
    }

    static MinecraftServer start(Path dir) {
        System.setProperty("fabric.configDir", dir.resolve("config").toString());
        new FtbAddons().onInitialize();
        MinecraftServer server = new MinecraftServer(dir.resolve("world"));
        server.worlds.add(new class_3218(server, "minecraft:overworld"));
        return server;
    }
}
