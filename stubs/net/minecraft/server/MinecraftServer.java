/*
 * Stand-in for Minecraft's MinecraftServer: its world folder, tick count, worlds, players,
 * scoreboard, command manager and the lines its console received. Tasks handed to execute run at
 * once, as they do on the server thread.
 */
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_269;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;

public class MinecraftServer {
    public final Path worldDir;
    public int ticks;
    public final List<class_3218> worlds = new ArrayList<>();
    public final class_3324 playerManager = new class_3324();
    public final class_269 scoreboard = new class_269();
    public final class_2170 commandManager = new class_2170();
    public final List<String> console = new ArrayList<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    public int method_3780() {
        return ticks;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public Iterable<class_3218> method_3738() {
        return worlds;
    }

    public class_269 method_3845() {
        return scoreboard;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** The console's command source, at permission level 4. */
    public class_2168 method_3739() {
        return new class_2168(null, this, 4);
    }

    public Path method_27050(class_5218 path) {
        return worldDir.resolve(path.relativePath()).normalize();
    }

    public void execute(Runnable task) {
        task.run();
    }
}
