/*
 * Tests the global-quest module by firing by hand the events the host and FTB Quests would fire.
 * The first test builds a quest file with a tracked quest and two GlobalTasks on a holder quest,
 * both with target 2, one needing a contribution of 1 and one with an announcement; two teams
 * completing the tracked quest reach the target, which must complete milestone quests, record
 * history, announce, and feed the boss bar and the top command. It then stops and restarts the
 * server to check that counts, contributions, pending deliveries and history are read back from
 * their files, and that damaged or missing files load as empty. The second test round-trips a
 * task's settings through NBT and a network buffer.
 */
package mirivio.ftbaddons;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.globalquests.ContributionStore;
import mirivio.ftbaddons.globalquests.GlobalBossBar;
import mirivio.ftbaddons.globalquests.GlobalQuestTracker;
import mirivio.ftbaddons.globalquests.GlobalTask;
import mirivio.ftbaddons.globalquests.MilestoneHistory;
import mirivio.ftbaddons.globalquests.PendingMilestoneStorage;
import mirivio.ftbaddons.globalquests.QuestCompletionHandler;
import mirivio.ftbaddons.util.HexIds;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1259;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_3213;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** The global-quest module as the host and FTB Quests drive it: completions, milestones, data files, commands. */
class GlobalQuestsTest {
    /**
     * The quest being counted, the quest that holds the tasks, and two milestone quests: one for
     * contributing teams only, one for every team.
     */
    private static final long TRACKED = 0x1000L, HOLDER = 0x2000L, FOR_CONTRIBUTORS = 0x3000L, FOR_ALL = 0x3001L;

    /**
     * Sets the task up through its config group, the path an editor uses: fillConfigGroup runs
     * first so the group holds the task's entries before the set calls write them; every task
     * tracks TRACKED with target 2.
     */
    private static GlobalTask task(Quest holder, long id, long milestone, long minContribution, String announcement) {
        GlobalTask task = new GlobalTask(id, holder);
        ConfigGroup group = new ConfigGroup("task");
        task.fillConfigGroup(group);
        group.set("tracked_quest_id", HexIds.format(TRACKED));
        group.set("milestone_quest_id", HexIds.format(milestone));
        group.set("target_count", 2L);
        group.set("min_contribution", minContribution);
        group.set("announcement", announcement);
        holder.getTasks().add(task);
        return task;
    }

    /**
     * Firing the join event lets the module act on a new player, such as delivering a pending
     * milestone; level 4 lets the player run /ftbaddons commands.
     */
    private static class_3222 join(MinecraftServer server, String name) {
        class_3222 player = TestHost.player(server, name);
        player.permissionLevel = 4;
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), payload -> { }, server);
        return player;
    }

    /** What TeamDataMixin does at the head of setCompleted, followed by setCompleted itself. */
    private static void complete(TeamData data, Quest quest) {
        // The handler runs before setCompleted, the order the mixin at the head of setCompleted
        // gives, so it sees the quest before the team has it marked completed.
        QuestCompletionHandler.onQuestCompleted(quest, data);
        data.setCompleted(quest.id, new Date());
    }

    @Test
    void completionsMilestonesPendingDeliveryAndDataFiles(@TempDir Path dir) throws Exception {
        MinecraftServer server = TestHost.start(dir);
        ServerQuestFile file = new ServerQuestFile();
        // Set before any event fires, so code reading ServerQuestFile.INSTANCE finds this file.
        ServerQuestFile.INSTANCE = file;
        Chapter chapter = new Chapter(0x10L);
        Quest tracked = new Quest(TRACKED, chapter), holder = new Quest(HOLDER, chapter);
        Quest forContributors = new Quest(FOR_CONTRIBUTORS, chapter), forAll = new Quest(FOR_ALL, chapter);
        for (Quest quest : new Quest[]{tracked, holder, forContributors, forAll}) file.add(quest);
        // Minimum contribution 1 gates the first milestone; the announced task's minimum 0 lets
        // every team, even one that did nothing, get its milestone.
        task(holder, 0x2001L, FOR_CONTRIBUTORS, 1, "");
        GlobalTask announced = task(holder, 0x2002L, FOR_ALL, 0, "{count}/{target} by {top}");
        // Commands are registered before start, as the host does, so /ftbaddons exists for the
        // later dispatch.
        CommandRegistrationCallback.EVENT.invoker().register(server.commandManager.method_9235(), null,
                class_2170.class_5364.DEDICATED);
        // The first start finds no data files in the new folder, so all counts begin at zero.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);

        class_3222 alice = join(server, "Alpha");
        // Beta never joins: its team is made straight from a UUID, so completions and milestones
        // are checked for a team with no online player.
        UUID beta = UUID.nameUUIDFromBytes("Beta".getBytes());
        FTBTeamsAPI.api().getManager().createPlayerTeam(beta, "Beta");
        TeamData a = file.getOrCreateTeamData(alice), b = file.getOrCreateTeamData(beta);
        // A team that never completes anything, used to test the contribution minimum.
        TeamData idle = file.getOrCreateTeamData(UUID.randomUUID());
        // Boss bar settings are changed after start; the first completion must already use them.
        AddonConfig.BossBarSection barSettings = AddonConfig.get().globalQuests.bossBar;
        barSettings.enabled = true;
        barSettings.questId = HexIds.format(TRACKED);
        barSettings.color = "purple";
        barSettings.style = "notched_10";

        // First completion: count 1 of target 2, so no milestone yet.
        complete(a, tracked);
        assertEquals(1, GlobalQuestTracker.getInstance().getCount(TRACKED));
        // The bar lives in a private static field, read by reflection.
        Field barField = GlobalBossBar.class.getDeclaredField("bar");
        barField.setAccessible(true);
        class_3213 bar = (class_3213) barField.get(null);
        // Colour and style are compared by position in the host's enums.
        assertEquals(List.of("Global Progress 1/2", class_1259.class_1260.values()[5], class_1259.class_1261.values()[2]),
                List.of(bar.name.getString(), bar.color, bar.style), "the configured colour and style");
        assertTrue(bar.players.contains(alice));
        // Beta has completed nothing, yet its copy of the task shows the global count 1.
        assertEquals(1, b.getProgress(announced), "the count is copied into every team's task");
        // Second completion brings the count to 2, the target of both tasks, so both milestones
        // fire here.
        complete(b, tracked);
        assertEquals(2, GlobalQuestTracker.getInstance().getCount(TRACKED));
        assertEquals(1, ContributionStore.get(TRACKED, a.getTeamId()));
        assertEquals(1, ContributionStore.get(TRACKED, beta));
        assertTrue(a.isCompleted(forContributors) && b.isCompleted(forContributors));
        // The idle team contributed 0, below the minimum of 1.
        assertFalse(idle.isCompleted(forContributors), "below the minimum contribution");
        assertTrue(idle.isCompleted(forAll));
        assertEquals(2, MilestoneHistory.size(), "one entry per milestone reached");
        // "{count}/{target} by {top}" expands to 2/2 followed by each contributing team with its
        // count in parentheses.
        String announcement = alice.messages.stream().filter(m -> m.startsWith("\u2605 Global Milestone! 2/2 by "))
                .findFirst().orElseThrow();
        assertTrue(announcement.contains("Alpha (1)") && announcement.contains("Beta (1)"), announcement);

        // Carol joins after the milestones: the everyone milestone is delivered on join, the
        // contributor one is not, since Carol's team added nothing.
        class_3222 carol = join(server, "Carol");
        TeamData c = file.getOrCreateTeamData(carol);
        assertTrue(c.isCompleted(forAll), "delivered on join");
        assertFalse(c.isCompleted(forContributors));

        // A contribution under an id that belongs to no team, so top must print something without
        // a team name.
        ContributionStore.add(TRACKED, UUID.fromString("0badc0de-0000-0000-0000-000000000000"), 1);
        server.commandManager.method_44252(alice.method_5671(), "/ftbaddons global top " + HexIds.format(TRACKED));
        String top = String.join("\n", alice.messages);
        assertTrue(top.contains(" Alpha: 1") && top.contains(" Beta: 1"), top);
        // The assertion expects the id's leading segment in place of a name.
        assertTrue(top.contains(" 0badc0de: 1"), "an unknown team falls back to its id");

        // Stopping saves; the count of 99 and cleared contributions set afterwards must be
        // replaced by the saved values on the next start, which shows start reads the files rather
        // than keeping memory.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        GlobalQuestTracker.getInstance().setCount(TRACKED, 99);
        ContributionStore.clear(TRACKED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        assertEquals(2, GlobalQuestTracker.getInstance().getCount(TRACKED));
        // Three contributors: Alpha's team, Beta and the unknown id.
        assertEquals(3, ContributionStore.contributorCount(TRACKED));
        // Both milestones have pending-delivery records, and Carol's delivery was saved as done.
        assertEquals(2, PendingMilestoneStorage.milestoneCount());
        assertTrue(PendingMilestoneStorage.isDelivered(carol.method_5667(), HexIds.format(FOR_ALL)));
        assertEquals(2, MilestoneHistory.size());

        // Save once more, then damage the files: counts cut off mid-JSON, contributors not JSON,
        // pending an empty array, history deleted.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        Path data = dir.resolve("world/ftbquests");
        Files.writeString(data.resolve("globaltracker_counts.json"), "{\"counts\": [");
        Files.writeString(data.resolve("globaltracker_contributors.json"), "not json");
        Files.writeString(data.resolve("globaltracker_pending.json"), "[]");
        Files.delete(data.resolve("globaltracker_history.json"));
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        // Each damaged or missing file leaves its state empty, and start does not throw.
        assertEquals(0, GlobalQuestTracker.getInstance().trackedCount());
        assertEquals(0, ContributionStore.questCount());
        assertEquals(0, PendingMilestoneStorage.milestoneCount());
        assertEquals(0, MilestoneHistory.size());
    }

    @Test
    void globalTaskRoundTripsThroughNbtAndBuffer() {
        // Writes to NBT, reads into a fresh task, then writes that copy to a buffer and reads it
        // into another, so the buffer copy also depends on the NBT path.
        Quest holder = new Quest(HOLDER, new Chapter(0x10L));
        GlobalTask task = task(holder, 0x2001L, FOR_CONTRIBUTORS, 5, "done {count}");
        // Auto-reset is turned on so a true boolean must survive both paths; target 2 comes from
        // the helper.
        task.setAutoReset(true);
        class_2487 nbt = new class_2487();
        task.writeData(nbt, null);
        GlobalTask fromNbt = new GlobalTask(0x2001L, holder);
        fromNbt.readData(nbt, null);
        class_9129 buffer = new class_9129();
        fromNbt.writeNetData(buffer);
        GlobalTask fromNet = new GlobalTask(0x2001L, holder);
        fromNet.readNetData(buffer);
        for (GlobalTask copy : new GlobalTask[]{fromNbt, fromNet}) {
            assertEquals(task.getTrackedQuestId(), copy.getTrackedQuestId());
            assertEquals(task.getMilestoneQuestId(), copy.getMilestoneQuestId());
            assertEquals(2, copy.getTargetCount());
            assertTrue(copy.isAutoReset());
            assertEquals(5, copy.getMinContribution());
            assertEquals("done {count}", copy.getAnnouncement());
        }
    }
}
