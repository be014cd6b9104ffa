/*
 * Drives the mod's admin branch end to end on the test host. The server, the client initializer
 * and a quest book are set up once: the book holds a single global task that tracks TRACKED with a
 * target of 100. Each test acts as a joined player. It runs commands through the server's command
 * manager, clicks AdminScreen at window coordinates, or sends UpdatePayload from the client side.
 * It then checks the config, the GlobalQuestTracker count and the StatePayload replies gathered in
 * ClientPlayNetworking.RECEIVED. Server, config and tracker state carry over between tests; only
 * the open screen and the received list are cleared before each one.
 */
package mirivio.ftbaddons;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import mirivio.ftbaddons.client.AdminScreen;
import mirivio.ftbaddons.client.FtbAddonsClient;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.config.FlagIds;
import mirivio.ftbaddons.globalquests.GlobalQuestTracker;
import mirivio.ftbaddons.globalquests.GlobalQuestsModule;
import mirivio.ftbaddons.globalquests.GlobalTask;
import mirivio.ftbaddons.globalquests.MilestoneHistory;
import mirivio.ftbaddons.net.StatePayload;
import mirivio.ftbaddons.net.UpdatePayload;
import mirivio.ftbaddons.util.HexIds;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The always-present admin branch: the gui command, the client's screen and the updates it sends back, reload and permissions. */
class AdminTest {
    /**
     * Id of the quest the global task tracks; the tracker count, the update payloads and the
     * rendered global lines all use its HexIds.format form.
     */
    private static final long TRACKED = 0x1000L;
    @TempDir
    static Path dir;
    private static MinecraftServer server;

    /** The host starts once per JVM; each test then begins with no screen open and no payload received. */
    @BeforeAll
    static void start() throws Exception {
        server = TestHost.start(dir);
        // The client entrypoint is created and initialized by hand, as a loader would do for the
        // client list in fabric.mod.json.
        new FtbAddonsClient().onInitializeClient();
        // A fresh quest book replaces whatever INSTANCE held: quest 0x2000 in chapter 0x10 carries
        // global task 0x2001, and no milestone quest is set on that task.
        ServerQuestFile file = new ServerQuestFile();
        ServerQuestFile.INSTANCE = file;
        Quest holder = new Quest(0x2000L, new Chapter(0x10L));
        // The cast relies on GLOBAL_TASK_TYPE being non-null here; a null type fails setup for the
        // whole class.
        GlobalTask task = (GlobalTask) GlobalQuestsModule.GLOBAL_TASK_TYPE.createTask(0x2001L, holder);
        task.setTrackedQuestId(HexIds.format(TRACKED));
        task.setTargetCount(100);
        holder.getTasks().add(task);
        file.add(holder);
        // Registers the mod's command tree on the server's dispatcher for a dedicated environment,
        // after the book is installed.
        CommandRegistrationCallback.EVENT.invoker().register(server.commandManager.method_9235(), null,
                class_2170.class_5364.DEDICATED);
        // Fired once the book and the commands are in place, the same order ExampleHost uses.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        // The host's part: the client's language comes from the mod's language file.
        try (InputStreamReader lang = new InputStreamReader(
                AdminTest.class.getResourceAsStream("/assets/ftbaddons/lang/en_us.json"), StandardCharsets.UTF_8)) {
            // Copies every key of the mod's en_us file into class_2561.LANGUAGE, so screen labels
            // render as text; the first test checks that no raw ftbaddons.gui. key is left.
            JsonParser.parseReader(lang).getAsJsonObject().entrySet()
                    .forEach(e -> class_2561.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
        }
    }

    @BeforeEach
    void closeScreen() {
        // Passing null to method_1507 clears the open-screen field, so a test that expects the gui
        // command to open AdminScreen can't pass on a screen left by an earlier test.
        class_310.method_1551().method_1507(null);
        // Cleared so that size deltas and isEmpty checks count only this test's payloads.
        ClientPlayNetworking.RECEIVED.clear();
    }

    /**
     * The permission level set here is what the op checks compare against; connecting makes later
     * ClientPlayNetworking.send calls come from this player, as the logged names below show.
     */
    private static class_3222 join(String name, int level) {
        class_3222 player = TestHost.player(server, name);
        player.permissionLevel = level;
        ClientPlayNetworking.connect(player);
        return player;
    }

    /**
     * Draws the screen once into a fresh class_332 and joins each recorded text onto its own line;
     * assertions search this string, so it reflects the screen's state at the moment of the call.
     */
    private static String render(AdminScreen screen) {
        class_332 context = new class_332();
        screen.method_25394(context, 0, 0, 0);
        return String.join("\n", context.texts);
    }

    /**
     * Parses the newest received payload; the cast fails if that payload is not a StatePayload,
     * and an empty list fails on get.
     */
    private static JsonObject lastState() {
        List<?> received = ClientPlayNetworking.RECEIVED;
        return JsonParser.parseString(((StatePayload) received.get(received.size() - 1)).json()).getAsJsonObject();
    }

    @Test
    void guiOpensTheScreenAndItsClickAreasSendUpdates() {
        class_3222 admin = join("Admin", 4);
        // Sets the count to 40 before the screen opens, so the global tab later shows 40/100.
        server.commandManager.method_44252(admin.method_5671(), "/ftbaddons global set " + HexIds.format(TRACKED) + " 40");
        // Adds a history record directly, so the history tab has one entry to compare with
        // MilestoneHistory.describe.
        MilestoneHistory.add(server, HexIds.format(0x3000L), HexIds.format(TRACKED), 40, 0, List.of());
        server.commandManager.method_44252(admin.method_5671(), "/ftbaddons gui");
        // The screen is read straight after the command, with no server tick in between.
        AdminScreen screen = assertInstanceOf(AdminScreen.class, class_310.method_1551().field_1755);

        // The screen is 288 by 200, centred in the 427 by 240 window: left 69, top 20.
        String flags = render(screen);
        assertFalse(flags.contains("ftbaddons.gui."), "every label has a language entry:\n" + flags);
        // For each id in FlagIds.ALL, the label looked up from the language table, passed through
        // method_27523 with 88, must appear in the drawing; the count must equal the size of ALL,
        // so no flag is missing or unlabelled.
        class_327 font = new class_327();
        assertEquals(FlagIds.ALL.size(), FlagIds.ALL.stream().map(id -> class_2561.LANGUAGE.get("ftbaddons.gui.flag." + id))
                .filter(label -> label != null && flags.contains(font.method_27523(label, 88))).count());
        String first = FlagIds.ALL.get(0);
        // The default is read here rather than assumed, because earlier tests share the config;
        // states is recorded so exactly one new payload can be required.
        boolean before = AddonConfig.get().chunkFlags.getDefault(first);
        int states = ClientPlayNetworking.RECEIVED.size();
        // Relative to the screen's top-left (69, 20), this click lands at (111, 40).
        screen.method_25402(180, 60, 0); // the first flag's toggle
        assertEquals(!before, AddonConfig.get().chunkFlags.getDefault(first));
        // reload reads the file back, so the toggle must have reached the disk as well as memory.
        assertEquals(!before, AddonConfig.reload().chunkFlags.getDefault(first), "saved to the file");
        assertEquals(states + 1, ClientPlayNetworking.RECEIVED.size());
        assertEquals(!before, lastState().getAsJsonObject("flagDefaults").get(first).getAsBoolean());
        assertSame(screen, class_310.method_1551().field_1755, "the open screen is updated, not replaced");

        // Inside the screen this is (81, 10), on the tab row.
        screen.method_25402(150, 30, 0); // the global tab
        assertTrue(render(screen).contains(HexIds.format(TRACKED) + "  40/100"));
        // Inside the screen this is (241, 46); the reset sets the count to 0, and the screen shows
        // that value without being reopened.
        screen.method_25402(310, 66, 0); // the first entry's reset button
        assertEquals(0, GlobalQuestTracker.getInstance().getCount(TRACKED));
        assertTrue(render(screen).contains(HexIds.format(TRACKED) + "  0/100"), "the new state reached the screen");

        screen.method_25402(215, 30, 0); // the history tab
        // The history tab must show the first string that describe(server, 1) returns, the record
        // added above.
        assertTrue(render(screen).contains(MilestoneHistory.describe(server, 1).get(0)));
    }

    @Test
    void updatesWithUnknownOrMissingOpAreLoggedAndChangeNothing() {
        join("Admin", 4);
        // The count and the serialized config are captured first, so both can be compared after
        // the bad updates.
        GlobalQuestTracker.getInstance().setCount(TRACKED, 7);
        String config = AddonConfig.get().toJson();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // stderr is redirected to capture the server's log lines and is restored in finally, so a
        // failing send doesn't leave later output captured.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            // Carries an op value the server doesn't know; it is logged as ignored.
            ClientPlayNetworking.send(new UpdatePayload("{\"op\":\"wipeAll\",\"quest\":\"" + HexIds.format(TRACKED) + "\"}"));
            // Has no op field at all; it is logged as malformed rather than as unknown.
            ClientPlayNetworking.send(new UpdatePayload("{\"flag\":\"allow_pvp\",\"value\":true}"));
        } finally {
            System.setErr(err);
        }
        String text = log.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("Ignored admin update with unknown op wipeAll from Admin"), text);
        assertTrue(text.contains("Rejected malformed admin update from Admin"), text);
        assertEquals(config, AddonConfig.get().toJson());
        assertEquals(7, GlobalQuestTracker.getInstance().getCount(TRACKED));
        // Neither rejected update gets a StatePayload back.
        assertTrue(ClientPlayNetworking.RECEIVED.isEmpty(), "no state reply");
    }

    @Test
    void playerBelowTheOpLevelNeitherSeesNorRunsAdminNodes() throws Exception {
        class_3222 player = join("Guest", 0);
        // Completion suggestions for this player's source list only the child nodes its permission
        // level lets it see.
        List<String> visible = server.commandManager.method_9235().getCompletionSuggestions("ftbaddons ", player.method_5671());
        assertFalse(visible.contains("status") || visible.contains("reload") || visible.contains("gui"), visible.toString());
        // The whole global branch is hidden, so nothing at all is suggested under it.
        assertEquals(List.of(), server.commandManager.method_9235().getCompletionSuggestions("ftbaddons global ", player.method_5671()));
        assertTrue(visible.contains("template"), "templateOpLevel is 0 by default");
        server.commandManager.method_44252(player.method_5671(), "/ftbaddons gui");
        // A hidden node answers like a missing one, and no screen opens.
        assertTrue(player.messages.get(0).startsWith("Unknown or incomplete command"), player.messages.toString());
        assertNull(class_310.method_1551().field_1755);

        boolean explosions = AddonConfig.get().chunkFlags.getDefault(FlagIds.EXPLOSIONS);
        long count = GlobalQuestTracker.getInstance().getCount(TRACKED);
        // A flag toggle and a count change of +5 sent straight from a level-0 client are refused
        // server-side: both values stay the same and no reply arrives.
        ClientPlayNetworking.send(new UpdatePayload("{\"op\":\"flagDefault\",\"flag\":\"allow_explosions\",\"value\":" + !explosions + "}"));
        ClientPlayNetworking.send(new UpdatePayload("{\"op\":\"globalSet\",\"quest\":\"" + HexIds.format(TRACKED) + "\",\"count\":" + (count + 5) + "}"));
        assertEquals(explosions, AddonConfig.get().chunkFlags.getDefault(FlagIds.EXPLOSIONS));
        assertEquals(count, GlobalQuestTracker.getInstance().getCount(TRACKED));
        assertTrue(ClientPlayNetworking.RECEIVED.isEmpty());

        // Lowering guiOpLevel on the live config takes effect for the next command, with no reload
        // and no re-registration; it is set to 2 again afterwards.
        AddonConfig.get().permissions.guiOpLevel = 0;
        server.commandManager.method_44252(player.method_5671(), "/ftbaddons gui");
        assertInstanceOf(AdminScreen.class, class_310.method_1551().field_1755, "the level is read at check time");
        AddonConfig.get().permissions.guiOpLevel = 2;
    }

    @Test
    void reloadReportsAMalformedFileAndImportsLegacyFilesWhenAbsent() throws Exception {
        class_3222 admin = join("Admin", 4);
        Path config = dir.resolve("config/ftbaddons.json");
        // Truncated JSON that cannot parse.
        Files.writeString(config, "{\"chunkFlags\": {");
        server.commandManager.method_44252(admin.method_5671(), "/ftbaddons reload");
        // reload still reports success with a malformed file, and it leaves the file's bytes as
        // the user wrote them.
        assertTrue(admin.messages.get(0).startsWith("FTB Addons config reloaded."), admin.messages.toString());
        assertEquals("{\"chunkFlags\": {", Files.readString(config), "the user's file is not overwritten");

        Files.delete(config);
        // With ftbaddons.json gone, reload reads these two legacy files instead.
        Files.writeString(dir.resolve("config/ftbchunksflags.json"), "{\"defaultAllowContainers\": true}");
        Files.writeString(dir.resolve("config/ftbqnosharing.json"), "{\"enabled\": false}");
        server.commandManager.method_44252(admin.method_5671(), "/ftbaddons reload");
        AddonConfig imported = AddonConfig.get();
        assertTrue(imported.chunkFlags.defaultAllowContainers);
        assertFalse(imported.modules.questNoSharing);
        assertTrue(imported.chunkFlags.defaultAllowFlight, "keys missing from the legacy file keep their defaults");
        // A .migrated file must exist beside each legacy file that was imported.
        assertTrue(Files.exists(dir.resolve("config/ftbchunksflags.json.migrated")));
        assertTrue(Files.exists(dir.resolve("config/ftbqnosharing.json.migrated")));
        // The imported values were also written out as a new ftbaddons.json.
        assertTrue(AddonConfig.parse(Files.newBufferedReader(config)).chunkFlags.defaultAllowContainers);
    }
}
