/*
 * Drives the Cobblemon reward, visit-spot task and dex task types through their registered types,
 * their config groups, submit or claim calls, and NBT and network copies. start builds one server,
 * world, quest file and quest, and the first three tests share them along with the static
 * GiveCommand record. edit sets values through the object's own config group and fields reads them
 * back, and assertRoundTrips compares those readings. The last test reruns the dex checks in a
 * class loader that refuses the suite's classes.
 */
package mirivio.ftbaddons;

import cobblemon.GiveCommand;
import com.mojang.authlib.GameProfile;
import diax.apssuite.dex.DexRewards;
import diax.apssuite.dex.DexRewardsConfig;
import diax.apssuite.dex.data.ProgressManager;
import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;
import mirivio.ftbaddons.cobblemon.CobblemonRewardsModule;
import mirivio.ftbaddons.dex.DexCountTask;
import mirivio.ftbaddons.dex.DexGroupTask;
import mirivio.ftbaddons.dex.DexTasksModule;
import mirivio.ftbaddons.visitspot.VisitSpotModule;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.*;

/** The three quest-type modules through the types they register, as FTB Quests uses them. */
class QuestTypesTest {
    @TempDir
    static Path dir;
    private static MinecraftServer server;
    private static class_3218 world;
    private static Quest quest;

    @BeforeAll
    static void start() {
        // Points fabric.configDir at dir/config, runs the mod's main entrypoint and adds the
        // minecraft:overworld class_3218, which is the only entry of worlds.
        server = TestHost.start(dir);
        world = server.worlds.get(0);
        // The Cobblemon mod's part: its give command is in the server's dispatcher.
        GiveCommand.register(server.commandManager.method_9235());
        // A new global quest file holding one quest, id 0x100, which is the parent of every reward
        // and task below; team() draws its data from this file.
        ServerQuestFile.INSTANCE = new ServerQuestFile();
        quest = new Quest(0x100L, new Chapter(0x10L));
        ServerQuestFile.INSTANCE.add(quest);
    }

    /**
     * Unlike TestHost.player, the result is not put on the player list and gets no team; equal
     * names give equal UUIDs.
     */
    private static class_3222 player(String name, class_3218 in, double x, double y, double z) {
        class_3222 player = new class_3222(server, in, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        player.method_5859(x, y, z);
        return player;
    }

    private static TeamData team() {
        return ServerQuestFile.INSTANCE.getOrCreateTeamData(UUID.randomUUID());
    }

    /**
     * Lets the object add its entries, then sets the pairs in order; nameValues must alternate a
     * String name and a value, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static ConfigGroup edit(Consumer<ConfigGroup> fill, Object... nameValues) {
        ConfigGroup group = new ConfigGroup("edit");
        fill.accept(group);
        for (int i = 0; i < nameValues.length; i += 2) group.set((String) nameValues[i], nameValues[i + 1]);
        return group;
    }

    /**
     * Takes the current value of each entry by name, so only fields the object shows in its group
     * are compared.
     */
    private static Map<String, Object> fields(Consumer<ConfigGroup> fill) {
        Map<String, Object> values = new LinkedHashMap<>();
        edit(fill).values.forEach((name, value) -> values.put(name, value.value));
        return values;
    }

    /** NBT into one fresh copy and that copy through the network buffer into another keep every field. */
    private static void assertRoundTrips(QuestObject object, QuestObject fromNbt, QuestObject fromNet) {
        class_2487 nbt = new class_2487();
        object.writeData(nbt, null);
        fromNbt.readData(nbt, null);
        class_9129 buffer = new class_9129();
        // Fed from fromNbt rather than from object, so a field that NBT drops fails both
        // assertions.
        fromNbt.writeNetData(buffer);
        fromNet.readNetData(buffer);
        assertEquals(fields(object::fillConfigGroup), fields(fromNbt::fillConfigGroup));
        assertEquals(fields(object::fillConfigGroup), fields(fromNet::fillConfigGroup));
    }

    @Test
    void cobblemonClaimIsCappedAndRunsTheGiveCommandPerCopy() {
        Reward reward = CobblemonRewardsModule.TYPE.createReward(0x500L, quest);
        // Amount 40 is over the cap of 36; species and extra_properties carry stray characters and
        // spacing, which the checks expect cleaned to 'pikachu' and single-spaced words.
        edit(reward::fillConfigGroup, "species", " Pika chu!", "amount", 40, "min_level", 5, "max_level", 10,
                "shiny", true, "nature", "Impish", "extra_properties", "  friendship=200   ivs=31 ");
        class_3222 ash = player("Ash", world, 0, 64, 0);
        // Saved and restored in finally so tr-TR cannot leak into other tests; under it a
        // default-locale lowercase of 'Impish' starts with a dotless i, so getting 'nature=impish'
        // shows lowercasing that ignores the default locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr-TR")); // lowercases a capital I to a dotless one
        try {
            reward.claim(ash, true);
        } finally {
            Locale.setDefault(locale);
        }

        // GIVEN keeps every run since class load, so 36 counts this claim only if nothing else ran
        // the command.
        assertEquals(36, GiveCommand.GIVEN.size(), "maxAmount is 36");
        for (String[] given : GiveCommand.GIVEN) {
            assertEquals("Ash", given[0]);
            String[] parts = given[1].split(" ");
            assertEquals("species=pikachu", parts[0], "characters outside the allowed set are filtered");
            // Each copy rolls its own level, so only the 5..10 range is checked.
            int level = Integer.parseInt(parts[1].substring("level=".length()));
            assertTrue(level >= 5 && level <= 10, given[1]);
            assertEquals(List.of("shiny=true", "nature=impish", "friendship=200", "ivs=31"),
                    Arrays.asList(parts).subList(2, parts.length));
        }
        // Index 35 is the last copy and substring(6) drops 'level=', so the single message must
        // quote that copy's level and the capped 36 rather than 40.
        String last = GiveCommand.GIVEN.get(35)[1];
        assertEquals(List.of("You received 36x pikachu (level " + last.split(" ")[1].substring(6) + ") (36 shiny)"), ash.messages);

        assertRoundTrips(reward, CobblemonRewardsModule.TYPE.createReward(0x500L, quest),
                CobblemonRewardsModule.TYPE.createReward(0x500L, quest));
    }

    @Test
    void visitSpotCompletesOnlyInsideTheRadiusOfItsDimension() {
        // Placed by method_5859 at (-20.7, 70, 33.2) in minecraft:the_nether and installed as
        // field_1724, it seeds the next task; floor values are expected, so -20.7 gives -21, not
        // -20.
        class_746 creator = new class_746(new class_1937("minecraft:the_nether", true), new GameProfile(UUID.randomUUID(), "Editor"));
        creator.method_5859(-20.7, 70, 33.2);
        class_310.method_1551().field_1724 = creator;
        Task seeded = VisitSpotModule.TYPE.createTask(0L, quest);
        Map<String, Object> spot = fields(seeded::fillConfigGroup);
        assertEquals(List.of("minecraft:the_nether", -21, 70, 33), List.of(spot.get("dimension"), spot.get("x"), spot.get("y"), spot.get("z")),
                "a new task starts at the creating client's block");
        // Cleared so the next task is not seeded in the nether, away from the overworld players
        // below.
        class_310.method_1551().field_1724 = null;

        Task task = VisitSpotModule.TYPE.createTask(0x600L, quest);
        edit(task::fillConfigGroup, "x", 100, "y", 64, "z", 100, "radius", 100000);
        assertEquals(512, fields(task::fillConfigGroup).get("radius"), "the radius is clamped to maxRadius");
        edit(task::fillConfigGroup, "radius", 5);
        assertEquals(5, task.autoSubmitOnPlayerTick(), "checked every checkIntervalTicks");

        TeamData outside = team(), elsewhere = team(), inside = team();
        // Spot (100, 64, 100), radius 5: Far is about 6 blocks off on x, Near is about 4 off, and
        // Nether is at the same coordinates in another world.
        task.submitTask(outside, player("Far", world, 106.5, 64.5, 100.5), null);
        task.submitTask(elsewhere, player("Nether", new class_3218(server, "minecraft:the_nether"), 100.5, 64.5, 100.5), null);
        task.submitTask(inside, player("Near", world, 104.4, 64.5, 100.5), null);
        assertEquals(List.of(0L, 0L, 1L), List.of(outside.getProgress(task), elsewhere.getProgress(task), inside.getProgress(task)));

        edit(task::fillConfigGroup, "label", "Old mill", "dimension", "minecraft:the_end", "ignore_height", true);
        assertRoundTrips(task, VisitSpotModule.TYPE.createTask(0x600L, quest), VisitSpotModule.TYPE.createTask(0x600L, quest));
    }

    @Test
    void dexTasksFollowTheSuitesCaughtSetsAndNeverLowerProgress() {
        class_3222 trainer = player("Trainer", world, 0, 64, 0);
        // These live sets are edited in place: 4 species caught, one of them shiny.
        Set<String> caught = ProgressManager.INSTANCE.get(trainer).getCaughtSpecies();
        Set<String> shiny = ProgressManager.INSTANCE.get(trainer).getCaughtShinySpecies();
        caught.addAll(List.of("cobblemon:bulbasaur", "cobblemon:charmander", "cobblemon:squirtle", "cobblemon:pidgey"));
        shiny.add("cobblemon:pidgey");
        // 4 caught of 8 gives 4 * 100 / 8 = 50, the percent task's expected progress.
        ProgressManager.INSTANCE.totalSpecies = 8;
        // Members mix case and the cobblemon: prefix, and the group is found as 'starters'; the
        // expected 2 of 3 means bulbasaur and charmander match and totodile is uncaught.
        DexRewards.INSTANCE.getConfig().getTrackedGroups()
                .add(new DexRewardsConfig.TrackedGroup("Starters", List.of("Bulbasaur", "charmander", "cobblemon:totodile")));

        Task count = DexTasksModule.COUNT.createTask(0x701L, quest);
        Task percent = DexTasksModule.COUNT.createTask(0x702L, quest);
        edit(percent::fillConfigGroup, "percent", true, "target", 80L);
        Task shinyCount = DexTasksModule.COUNT.createTask(0x703L, quest);
        edit(shinyCount::fillConfigGroup, "shiny", true);
        Task group = DexTasksModule.GROUP.createTask(0x704L, quest);
        edit(group::fillConfigGroup, "group", "starters");
        Task unknownGroup = DexTasksModule.GROUP.createTask(0x705L, quest);
        edit(unknownGroup::fillConfigGroup, "group", "nosuch");
        Task species = DexTasksModule.SPECIES.createTask(0x706L, quest);
        // Commas, semicolons and newlines split entries; case duplicates and the trailing empty
        // entry drop out, leaving bulbasaur, squirtle and rattata: max 3, progress 2.
        edit(species::fillConfigGroup, "species", "Bulbasaur, bulbasaur;squirtle\nrattata,");

        TeamData data = team();
        List<Task> tasks = List.of(count, percent, shinyCount, group, unknownGroup, species);
        tasks.forEach(task -> task.submitTask(data, trainer, null));
        assertEquals(List.of(4L, 50L, 1L, 2L, 0L, 2L), tasks.stream().map(data::getProgress).toList());
        assertEquals(List.of(10L, 80L, 3L, 1L, 3L), List.of(count.getMaxProgress(), percent.getMaxProgress(),
                group.getMaxProgress(), unknownGroup.getMaxProgress(), species.getMaxProgress()));

        // With nothing caught the tasks would compute lower values, yet each keeps its earlier
        // progress.
        caught.clear();
        tasks.forEach(task -> task.submitTask(data, trainer, null));
        assertEquals(List.of(4L, 50L, 1L, 2L, 0L, 2L), tasks.stream().map(data::getProgress).toList(), "progress only rises");

        edit(group::fillConfigGroup, "required", 2, "shiny", true);
        assertRoundTrips(group, new DexGroupTask(0x704L, quest), new DexGroupTask(0x704L, quest));
        assertRoundTrips(percent, new DexCountTask(0x702L, quest), new DexCountTask(0x702L, quest));
        assertRoundTrips(species, DexTasksModule.SPECIES.createTask(0x706L, quest), DexTasksModule.SPECIES.createTask(0x706L, quest));
    }

    /** Runs in a class loader that has no dex suite classes. */
    public static final class SuiteAbsent implements Runnable {
        @Override
        public void run() {
            Quest quest = new Quest(0x100L, new Chapter(0x10L));
            DexGroupTask group = new DexGroupTask(0x704L, quest);
            DexCountTask count = new DexCountTask(0x701L, quest);
            TeamData data = new ServerQuestFile().getOrCreateTeamData(UUID.randomUUID());
            // Must still read 3 after the submit, when the suite's classes cannot load.
            data.setProgress(count, 3);
            class_3222 player = new class_3222(null, null, new GameProfile(UUID.randomUUID(), "Trainer"));
            count.submitTask(data, player, null);
            group.submitTask(data, player, null);
            assertEquals(3, data.getProgress(count));
            assertEquals(0, data.getProgress(group));
            assertEquals(1, group.getMaxProgress(), "syncedMax when the lookup fails");
        }
    }

    @Test
    void dexTasksStayPutWithTheSuiteAbsent() throws Exception {
        // The same class path, but with the platform loader as parent, so the mod, the libraries
        // and this test are defined again by the new loader instead of delegated.
        String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[path.length];
        for (int i = 0; i < path.length; i++) urls[i] = Path.of(path[i]).toUri().toURL();
        try (URLClassLoader withoutSuite = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Refused before any search, so every class this loader defines sees no dex suite.
                if (name.startsWith("diax.")) throw new ClassNotFoundException(name);
                return super.loadClass(name, resolve);
            }
        }) {
            ((Runnable) withoutSuite.loadClass(SuiteAbsent.class.getName()).getDeclaredConstructor().newInstance()).run();
        }
    }
}
