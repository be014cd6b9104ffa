/*
 * Wires the global-quest feature into the server through init: it registers the task type and
 * hooks the Fabric start, stop, tick and join events. Start brings up the IO worker, loads all
 * four data stores, and then refreshes team sync, the boss bar and the scoreboard, which read that
 * data. Stop saves the same stores synchronously and hides the bar. Each tick flushes
 * contributions periodically and advances the boss bar and scoreboard.
 */
package mirivio.ftbaddons.globalquests;

import mirivio.ftbaddons.FtbAddons;
import mirivio.ftbaddons.Log;
import mirivio.ftbaddons.config.AddonConfig;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2960;
import net.minecraft.server.MinecraftServer;

public final class GlobalQuestsModule {

    /**
     * Set by init. GlobalTask.getType returns it, so it is null until init has run.
     */
    public static TaskType GLOBAL_TASK_TYPE;

    private static MinecraftServer cachedServer;

    private GlobalQuestsModule() {}

    public static void init() {
        GLOBAL_TASK_TYPE = TaskTypes.register(
                class_2960.method_60655(FtbAddons.GLOBAL_NAMESPACE, "global_task"),
                GlobalTask::new,
                () -> Icon.getIcon(AddonConfig.get().globalQuests.taskIcon)
        );

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            cachedServer = server;
            // Started before the loads so that saves submitted from here on have a running worker.
            GlobalIo.start();

            GlobalQuestTracker.getInstance().load(server);
            PendingMilestoneStorage.load(server);
            ContributionStore.load(server);
            MilestoneHistory.load(server);
            // Runs after all four stores are loaded. The boss bar and scoreboard updates that
            // follow read the counts and contributions just loaded.
            GlobalTaskSync.syncAllTeams();
            GlobalBossBar.update(server);
            ContributorScoreboard.update(server);
            // log problems with global tasks once at startup
            TrackedIds.describe().stream().filter(line -> line.startsWith("PROBLEM")).forEach(Log.LOGGER::warn);
            Log.LOGGER.info("Global quest data loaded");
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // stop the IO worker, then save everything synchronously
            GlobalIo.stop();
            GlobalQuestTracker.getInstance().saveSync(server);
            PendingMilestoneStorage.saveSync(server);
            ContributionStore.saveSync(server);
            MilestoneHistory.saveSync(server);
            GlobalBossBar.hide();
            cachedServer = null;
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Contributions are written at most once per 100 of this value, and only if they
            // changed.
            if (server.method_3780() % 100 == 0) {
                ContributionStore.flushIfDirty(server);
            }
            // Both run every tick. The scoreboard throttles itself, and the boss bar only compares
            // against its hide time.
            GlobalBossBar.tick(server);
            ContributorScoreboard.tick(server);
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                GlobalBossBar.onJoin(handler.method_32311()));

        PendingMilestoneStorage.register();
        GlobalTaskSync.register();
    }

    /**
     * Null before the server has started and after it begins stopping.
     */
    public static MinecraftServer getServer() {
        return cachedServer;
    }
}
