/*
 * Entry point for the mod's server-side setup. It loads the configuration, registers the network
 * handlers and the commands, and then starts each feature module only when its config switch is
 * on. For every module it logs either "enabled" or "disabled", so the server log shows the state
 * of all six.
 */
package mirivio.ftbaddons;

import mirivio.ftbaddons.chunks.ChunksModule;
import mirivio.ftbaddons.cobblemon.CobblemonRewardsModule;
import mirivio.ftbaddons.command.AddonCommands;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.config.Modules;
import mirivio.ftbaddons.dex.DexTasksModule;
import mirivio.ftbaddons.globalquests.GlobalQuestsModule;
import mirivio.ftbaddons.net.NetServer;
import mirivio.ftbaddons.nosharing.NoSharingModule;
import mirivio.ftbaddons.visitspot.VisitSpotModule;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class FtbAddons implements ModInitializer {
    public static final String MOD_ID = "ftbaddons";
    public static final String FLAGS_NAMESPACE = "ftbchunksflags";
    public static final String GLOBAL_NAMESPACE = "globaltracker";

    @Override
    public void onInitialize() {
        // The returned config is discarded. The call is made first so the configuration is
        // obtained before the module checks and the module init code below read it.
        AddonConfig.get();

        NetServer.register();
        // Commands are registered whatever modules are active. Fabric invokes the callback when
        // the server builds its command tree, not at this point.
        CommandRegistrationCallback.EVENT.register(AddonCommands::register);

        // Each of the six blocks follows the same pattern: it calls init only when the switch is
        // on, and it logs in both branches.
        if (Modules.chunksActive()) {
            ChunksModule.init();
            Log.LOGGER.info("Module chunk flags: enabled");
        } else {
            Log.LOGGER.info("Module chunk flags: disabled");
        }
        if (Modules.noSharingActive()) {
            NoSharingModule.init();
            Log.LOGGER.info("Module quest no sharing: enabled");
        } else {
            Log.LOGGER.info("Module quest no sharing: disabled");
        }
        if (Modules.globalQuestsActive()) {
            GlobalQuestsModule.init();
            Log.LOGGER.info("Module global quests: enabled");
        } else {
            Log.LOGGER.info("Module global quests: disabled");
        }
        if (Modules.cobblemonRewardsActive()) {
            CobblemonRewardsModule.init();
            Log.LOGGER.info("Module cobblemon rewards: enabled");
        } else {
            Log.LOGGER.info("Module cobblemon rewards: disabled");
        }
        if (Modules.visitSpotActive()) {
            VisitSpotModule.init();
            Log.LOGGER.info("Module visit spot task: enabled");
        } else {
            Log.LOGGER.info("Module visit spot task: disabled");
        }
        if (Modules.dexTasksActive()) {
            DexTasksModule.init();
            Log.LOGGER.info("Module dex tasks: enabled");
        } else {
            Log.LOGGER.info("Module dex tasks: disabled");
        }
    }
}
