/*
 * Decides whether each optional feature of the addon is switched on by combining a module flag
 * read from AddonConfig with a check that the mods the feature depends on are loaded under Fabric.
 * Nothing is cached, so every call rereads the config and asks the loader again.
 */
package mirivio.ftbaddons.config;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Feature gates. Every feature requires its config flag and its backing mod.
 */
public final class Modules {

    public static final String FTB_CHUNKS = "ftbchunks";
    public static final String FTB_QUESTS = "ftbquests";
    public static final String ARCHITECTURY = "architectury";
    public static final String COBBLEMON = "cobblemon";
    public static final String COBBLEMON_QUESTS = "cobblemon_quests-reloaded";
    public static final String MORE_QUEST_TYPES = "more_quest_types";

    private Modules() {}

    /**
     * Asks the Fabric loader by mod id; the id constants above are the values passed here.
     */
    public static boolean isLoaded(String modid) {
        return FabricLoader.getInstance().isModLoaded(modid);
    }

    public static boolean chunksActive() {
        // Needs both ftbchunks and architectury loaded; the config flag is tested first, so with
        // it off no loader lookups run.
        return AddonConfig.get().modules.chunkFlags
                && isLoaded(FTB_CHUNKS) && isLoaded(ARCHITECTURY);
    }

    public static boolean noSharingActive() {
        return AddonConfig.get().modules.questNoSharing && isLoaded(FTB_QUESTS);
    }

    /**
     * Needs ftbquests and Cobblemon. {@code cobblemon_quests-reloaded} is not
     * required.
     */
    public static boolean cobblemonRewardsActive() {
        return AddonConfig.get().modules.cobblemonRewards
                && isLoaded(FTB_QUESTS) && isLoaded(COBBLEMON);
    }

    /**
     * Global quests: one shared objective for every team on the server. Needs
     * only ftbquests.
     */
    public static boolean globalQuestsActive() {
        return AddonConfig.get().modules.globalQuests && isLoaded(FTB_QUESTS);
    }

    /**
     * The visit-spot quest task. Needs only ftbquests — unlike
     * {@link #chunksActive()} it does NOT need ftbchunks.
     */
    public static boolean visitSpotActive() {
        return AddonConfig.get().modules.visitSpot && isLoaded(FTB_QUESTS);
    }

    /**
     * The Pokédex quest tasks. Needs ftbquests AND the configured Pokédex
     * suite mod, whose progress data the tasks read.
     */
    public static boolean dexTasksActive() {
        // The mod id for the dex check comes from config, so the required mod is whatever
        // dexTasks.suiteModId names rather than one of the constants above.
        return AddonConfig.get().modules.dexTasks
                && isLoaded(FTB_QUESTS)
                && isLoaded(AddonConfig.get().dexTasks.suiteModId);
    }
}
