/*
 * Example host: does the part of a Fabric server and client that loads this mod, on the stand-ins
 * of stubs/, and no more. It creates the entrypoints named in fabric.mod.json, starts a server with
 * one op player in a team of their own and a one-quest book, then runs each line of standard input
 * as that player's command, ticking the server once between lines. At the end of input it stops
 * the server, so the data files are written.
 *
 * Usage: ExampleHost [configDir]   (default run/config; the world goes beside it, in run/world)
 */
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.event.PlayerLoggedInAfterTeamEvent;
import mirivio.ftbaddons.globalquests.GlobalQuestsModule;
import mirivio.ftbaddons.globalquests.GlobalTask;
import mirivio.ftbaddons.net.StatePayload;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2170;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

public final class ExampleHost {
    public static final long TRACKED_QUEST = 0x1000L;
    public static final long GLOBAL_TASK = 0x2001L;
    public static final long MILESTONE_QUEST = 0x3000L;

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        Path configDir = Path.of(args.length > 0 ? args[0] : "run/config").toAbsolutePath();
        System.setProperty("fabric.configDir", configDir.toString());

        // 1. The loader's part: the entrypoints named in fabric.mod.json.
        JsonObject entrypoints;
        try (InputStream in = ExampleHost.class.getResourceAsStream("/fabric.mod.json")) {
            entrypoints = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name.getAsString())).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
        }

        // 2. The server's part: world, quest book, command tree, start, one player joining.
        MinecraftServer server = new MinecraftServer(configDir.getParent().resolve("world"));
        class_3218 world = new class_3218(server, "minecraft:overworld");
        server.worlds.add(world);
        ServerQuestFile.INSTANCE = questBook();
        CommandRegistrationCallback.EVENT.invoker().register(server.commandManager.method_9235(), null,
                class_2170.class_5364.DEDICATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);

        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Steve".getBytes(StandardCharsets.UTF_8)), "Steve");
        class_3222 player = new class_3222(server, world, profile);
        player.permissionLevel = 4;
        server.playerManager.players.add(player);
        Team team = FTBTeamsAPI.api().getManager().createPlayerTeam(profile.id(), profile.name());
        ServerQuestFile.INSTANCE.playerLoggedIn(new PlayerLoggedInAfterTeamEvent(team, player));
        ClientPlayNetworking.connect(player);
        class_310.method_1551().field_1724 = new class_746(new net.minecraft.class_1937("minecraft:overworld", true), profile);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player),
                payload -> ServerPlayNetworking.send(player, payload), server);
        System.out.println("Steve joined. Tracked quest " + hex(TRACKED_QUEST) + ", global task " + hex(GLOBAL_TASK)
                + " (target 100), milestone quest " + hex(MILESTONE_QUEST) + ".");

        // 3. Each input line is the player's command; the server ticks between lines.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int messages = 0;
        int console = 0;
        int received = 0;
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            boolean screenOpen = class_310.method_1551().field_1755 != null;
            server.commandManager.method_44252(player.method_5671(), line);
            server.ticks++;
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            for (; messages < player.messages.size(); messages++) System.out.println(player.messages.get(messages));
            for (; console < server.console.size(); console++) System.out.println("[console] " + server.console.get(console));
            for (; received < ClientPlayNetworking.RECEIVED.size(); received++) {
                if (ClientPlayNetworking.RECEIVED.get(received) instanceof StatePayload state) {
                    System.out.println("[screen] " + (screenOpen ? "updated" : "opened") + " with "
                            + JsonParser.parseString(state.json()).getAsJsonObject().keySet());
                    screenOpen = true;
                }
            }
        }

        // 4. End of input: the server stops.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        System.out.println("Server stopped.");
    }

    /** The book the host would load from its files: a tracked quest, its global task and a milestone. */
    private static ServerQuestFile questBook() {
        ServerQuestFile file = new ServerQuestFile();
        Chapter chapter = new Chapter(0x10L);
        Quest tracked = new Quest(TRACKED_QUEST, chapter);
        Quest global = new Quest(0x2000L, chapter);
        Quest milestone = new Quest(MILESTONE_QUEST, chapter);
        if (GlobalQuestsModule.GLOBAL_TASK_TYPE != null) {
            GlobalTask task = (GlobalTask) GlobalQuestsModule.GLOBAL_TASK_TYPE.createTask(GLOBAL_TASK, global);
            task.setTrackedQuestId(hex(TRACKED_QUEST));
            task.setTargetCount(100);
            task.setMilestoneQuestId(hex(MILESTONE_QUEST));
            global.getTasks().add(task);
        }
        for (Quest quest : List.of(tracked, global, milestone)) file.add(quest);
        return file;
    }

    private static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    private static String hex(long id) {
        return String.format("%016X", id);
    }
}
