/*
 * Checks that party members keep personal quest progress. Each test gets a fresh quest book with
 * one quest whose task is listed as shared in the config and one with a personal task, and calls
 * mixin handler methods directly through TestHost.handler with hand-made callback objects. The
 * tests cover reading personal team data, the login and team-change handlers, the inventory
 * detection redirect, the end-of-tick sync that copies shared progress to online party members,
 * and the migration that copies party progress into personal data. One server and temp folder
 * serve every test, while the quest file and online player list are reset before each test.
 */
package mirivio.ftbaddons;

import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;
import dev.ftb.mods.ftbteams.api.event.PlayerChangedTeamEvent;
import dev.ftb.mods.ftbteams.api.event.PlayerLoggedInAfterTeamEvent;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.mixin.nosharing.BaseQuestFileMixin;
import mirivio.ftbaddons.mixin.nosharing.InventoryListenerMixin;
import mirivio.ftbaddons.mixin.nosharing.ServerQuestFileMixin;
import mirivio.ftbaddons.nosharing.Migration;
import mirivio.ftbaddons.util.HexIds;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.*;

/** Quest no-sharing through the mixin handlers, the sync tick and the migration. */
class NoSharingTest {
    @TempDir
    static Path dir;
    private static MinecraftServer server;
    private ServerQuestFile file;
    private Quest sharedQuest, personalQuest;
    private Task shared, personal;

    @BeforeAll
    static void start() {
        server = TestHost.start(dir);
    }

    /** A quest book as FTB Quests loads it: one quest with a shared task, one with a personal task. */
    @BeforeEach
    void book() throws Exception {
        // The quest file is BaseQuestFileMixin loaded as a subclass of ServerQuestFile, so its
        // handlers run on a real quest file.
        file = applied(BaseQuestFileMixin.class, ServerQuestFile.class);
        ServerQuestFile.INSTANCE = file;
        // Empties the online list so players from earlier tests take no part in this test's sync.
        server.playerManager.players.clear();
        Chapter chapter = new Chapter(0x10L);
        sharedQuest = new Quest(0x100L, chapter);
        personalQuest = new Quest(0x200L, chapter);
        shared = task(0x101L, sharedQuest);
        personal = task(0x201L, personalQuest);
        file.add(sharedQuest);
        file.add(personalQuest);
        // Only the shared task's id is listed; every other task counts as personal.
        AddonConfig.get().noSharing.sharedTaskIds = List.of(HexIds.format(shared.id));
    }

    private static Task task(long id, Quest quest) {
        // A task with no type and a maximum progress of 10.
        Task task = new Task(id, quest) {
            @Override
            public TaskType getType() {
                return null;
            }

            @Override
            public long getMaxProgress() {
                return 10L;
            }
        };
        quest.getTasks().add(task);
        return task;
    }

    /**
     * The host's part for a mixin whose handler casts this to its target: the mixin class is
     * loaded again as a subclass of the target, so its handler runs on a real target instance.
     */
    @SuppressWarnings("unchecked")
    private static <T> T applied(Class<?> mixin, Class<T> target) throws Exception {
        // Reads the mixin's own class bytes from the resource beside it in its package.
        ClassNode node = new ClassNode();
        try (InputStream in = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
            new ClassReader(in).accept(node, 0);
        }
        // Reparenting to the target makes the mixin's this a target instance, and clearing
        // abstract allows newInstance.
        node.superName = target.getName().replace('.', '/');
        node.access &= ~Opcodes.ACC_ABSTRACT;
        for (MethodNode method : node.methods) {
            for (AbstractInsnNode insn : method.instructions) {
                // A constructor must call its direct superclass's constructor, so the super call
                // is retargeted to the new parent; without it the class fails verification.
                if (method.name.equals("<init>") && insn instanceof MethodInsnNode call && call.name.equals("<init>")) {
                    call.owner = node.superName;
                }
            }
        }
        // Flags 0 write frames and stack sizes as read; the edits change only owner names and no
        // stack shapes.
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        byte[] bytes = writer.toByteArray();
        // Only the mixin's own name is defined from the edited bytes; every other name is
        // delegated, so the target and the test share classes and the cast to T holds.
        ClassLoader loader = new ClassLoader(NoSharingTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals(mixin.getName())) return super.loadClass(name, resolve);
                // The lock and findLoadedClass keep the name from being defined twice, which would
                // throw LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : defineClass(name, bytes, 0, bytes.length);
                }
            }
        };
        return (T) loader.loadClass(mixin.getName()).getDeclaredConstructor().newInstance();
    }

    /**
     * Cast to the implementation for createParty and getPlayerTeamForPlayerID.
     */
    private static TeamManagerImpl manager() {
        return (TeamManagerImpl) FTBTeamsAPI.api().getManager();
    }

    /**
     * The player's personal team, whose id is the player's UUID, even while they are in a party.
     */
    private TeamData personalData(class_3222 player) {
        return file.getOrCreateTeamData(manager().getPlayerTeamForPlayerID(player.method_5667()).orElseThrow());
    }

    @Test
    void partyMemberReadsAndAdvancesTheirPersonalTeamData() throws Exception {
        class_3222 alice = TestHost.player(server, "Alice"), bob = TestHost.player(server, "Bob");
        Team party = manager().createParty("Party", alice.method_5667(), bob.method_5667());
        TeamData partyData = file.getOrCreateTeamData(party);

        // The handler sets this cancellable callback's return value to the player's personal team
        // data.
        CallbackInfoReturnable<Optional<TeamData>> cir = new CallbackInfoReturnable<>("getTeamData", true);
        TestHost.handler(file, "ftbaddons$ownTeamData", alice, cir);
        TeamData own = cir.getReturnValue().orElseThrow();
        assertEquals(alice.method_5667(), own.getTeamId(), "the personal team, not the party");
        // Progress written to the personal data must not show in the party's data or in Bob's.
        own.setProgress(personal, 4);
        assertEquals(0, partyData.getProgress(personal));
        assertEquals(0, personalData(bob).getProgress(personal));

        // An empty anonymous subclass gives an instance to call the handlers on.
        ServerQuestFileMixin serverMixin = new ServerQuestFileMixin() { };
        PlayerLoggedInAfterTeamEvent login = new PlayerLoggedInAfterTeamEvent(party, alice);
        // Remember and forget bracket a login: between them personalTeamOnLogin swaps the party
        // for the player's personal team, and afterwards it returns its argument unchanged.
        TestHost.handler(serverMixin, "ftbaddons$rememberLoginPlayer", login, new CallbackInfo("playerLoggedIn", false));
        assertEquals(alice.method_5667(), ((Team) TestHost.handler(serverMixin, "ftbaddons$personalTeamOnLogin", party)).getId(),
                "login seeds the personal team's data");
        TestHost.handler(serverMixin, "ftbaddons$forgetLoginPlayer", login, new CallbackInfo("playerLoggedIn", false));
        assertSame(party, TestHost.handler(serverMixin, "ftbaddons$personalTeamOnLogin", party));

        CallbackInfo change = new CallbackInfo("playerChangedTeam", true);
        // A team change into the party, with no previous team, is cancelled by the handler.
        TestHost.handler(serverMixin, "ftbaddons$noMergeOnTeamChange", new PlayerChangedTeamEvent(null, party, alice.method_5667()), change);
        assertTrue(change.isCancelled(), "the merge into the party is blocked");
        // Starts false; the handler sets true only when the data belongs to the player's own
        // personal team, so Bob's data stays false.
        CallbackInfoReturnable<Boolean> onTeam = new CallbackInfoReturnable<>("isPlayerOnTeam", true, false);
        TestHost.handler(serverMixin, "ftbaddons$personalTeamCounts", alice, own, onTeam);
        assertTrue(onTeam.getReturnValueZ());
        onTeam = new CallbackInfoReturnable<>("isPlayerOnTeam", true, false);
        TestHost.handler(serverMixin, "ftbaddons$personalTeamCounts", alice, personalData(bob), onTeam);
        assertFalse(onTeam.getReturnValueZ());

        // The wrapped call: it forwards to the manager's getTeamForPlayer, which returns the
        // party.
        Operation<Optional<Team>> original = args -> ((TeamManager) args[0]).getTeamForPlayer((class_3222) args[1]);
        assertEquals(alice.method_5667(), ((Optional<?>) TestHost.handler(new InventoryListenerMixin() { },
                "ftbaddons$personalTeamForDetect", manager(), alice, original)).map(t -> ((Team) t).getId()).orElseThrow());
        // With the redirect off the original result passes through; finally restores the shared
        // config for later tests.
        AddonConfig.get().noSharing.redirectInventoryDetect = false;
        try {
            assertEquals(Optional.of(party), TestHost.handler(new InventoryListenerMixin() { },
                    "ftbaddons$personalTeamForDetect", manager(), alice, original));
        } finally {
            AddonConfig.get().noSharing.redirectInventoryDetect = true;
        }
    }

    @Test
    void sharedProgressReachesOnlineMembersAfterTheInterval() {
        // All three are in the party, but Erin is removed from the online list before the sync.
        class_3222 carol = TestHost.player(server, "Carol"), dave = TestHost.player(server, "Dave"), erin = TestHost.player(server, "Erin");
        manager().createParty("Crew", carol.method_5667(), dave.method_5667(), erin.method_5667());
        server.playerManager.players.remove(erin); // offline during the sync
        personalData(carol).setProgress(shared, 10);
        personalData(carol).setProgress(personal, 6);
        personalData(carol).setCompleted(sharedQuest.id, new Date());
        // Carol's dirty count before the sync, to show a member the sync does not change is left
        // unmarked.
        int carolDirty = personalData(carol).dirtyCount;

        // The sync is skipped at tick 19 and runs at tick 20.
        server.ticks = 19;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        assertEquals(0, personalData(dave).getProgress(shared), "not before the interval");
        server.ticks = 20;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        TeamData daveData = personalData(dave);
        assertEquals(10, daveData.getProgress(shared));
        assertTrue(daveData.isCompleted(sharedQuest), "the completion spreads");
        assertEquals(0, daveData.getProgress(personal), "a personal task is not synced");
        assertTrue(daveData.dirtyCount > 0);
        assertEquals(carolDirty, personalData(carol).dirtyCount, "an unchanged member is not marked dirty");
        assertEquals(0, personalData(erin).getProgress(shared), "an offline member is left as they were");
        assertFalse(personalData(erin).isCompleted(sharedQuest));
    }

    @Test
    void migrateDryRunCountsEqualTheRealRunAndOnlyTheRealRunCopies() {
        class_3222 frank = TestHost.player(server, "Frank"), gina = TestHost.player(server, "Gina");
        Team party = manager().createParty("Guild", frank.method_5667(), gina.method_5667());
        TeamData partyData = file.getOrCreateTeamData(party);
        // Party data: shared 7, personal 2 and the personal quest completed; Gina already has 9 on
        // the shared task.
        partyData.setProgress(shared, 7);
        partyData.setProgress(personal, 2);
        partyData.setCompleted(personalQuest.id, new Date());
        personalData(gina).setProgress(shared, 9);

        Migration.Result dry = Migration.run(true);
        // 1 party, 2 members; 3 progress entries (Frank's shared and personal, Gina's personal,
        // Gina's shared skipped as 9 > 7) and 2 completions, one per member.
        assertEquals(new Migration.Result(1, 2, 3, 2), dry, "Gina already has more of the shared task");
        assertEquals(0, personalData(frank).getProgress(shared), "a dry run changes nothing");
        assertFalse(personalData(frank).isCompleted(personalQuest));

        // The real run reports the same counts as the dry run.
        assertEquals(dry, Migration.run(false));
        assertEquals(7, personalData(frank).getProgress(shared));
        assertEquals(2, personalData(gina).getProgress(personal));
        assertEquals(9, personalData(gina).getProgress(shared), "progress is never lowered");
        assertTrue(personalData(frank).isCompleted(personalQuest) && personalData(gina).isCompleted(personalQuest));
        // A second dry run still counts the party and its members but finds nothing left to copy.
        assertEquals(new Migration.Result(1, 2, 0, 0), Migration.run(true), "nothing left to copy");
    }
}
