/*
 * Builds the /ftbaddons command tree and implements the handler behind each subcommand. register
 * always adds reload, status and gui, and adds the global, template and nosharing branches only if
 * their module is active when it runs, which is why the reload message says module toggles need a
 * restart. Each gated node calls Perms.check with its own permission node and an op level read
 * from AddonConfig at check time. Handlers return 1 on success and 0 through fail; the global
 * handlers share questArg to parse the quest word, and the ones that change counts then save,
 * resync teams and refresh the boss bar.
 */
package mirivio.ftbaddons.command;

import mirivio.ftbaddons.FtbAddons;
import mirivio.ftbaddons.chunks.Templates;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.config.Modules;
import mirivio.ftbaddons.config.Perms;
import mirivio.ftbaddons.globalquests.ContributionStore;
import mirivio.ftbaddons.globalquests.ContributorScoreboard;
import mirivio.ftbaddons.globalquests.GlobalBossBar;
import mirivio.ftbaddons.globalquests.GlobalQuestTracker;
import mirivio.ftbaddons.globalquests.GlobalTaskSync;
import mirivio.ftbaddons.globalquests.MilestoneHistory;
import mirivio.ftbaddons.globalquests.Names;
import mirivio.ftbaddons.globalquests.PendingMilestoneStorage;
import mirivio.ftbaddons.globalquests.TrackedIds;
import mirivio.ftbaddons.net.NetServer;
import mirivio.ftbaddons.net.StatePayload;
import mirivio.ftbaddons.nosharing.Migration;
import mirivio.ftbaddons.util.HexIds;
import mirivio.ftbaddons.util.MixinHealth;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

/**
 * Holds only static members; the private constructor below means it is never instantiated.
 */
public final class AddonCommands {
   private AddonCommands() {
   }

   public static void register(final CommandDispatcher<class_2168> dispatcher, final class_7157 access, final class_2170.class_5364 environment) {
      final LiteralArgumentBuilder<class_2168> root = class_2170.method_9247("ftbaddons");
      // The requires lambda calls admin() on every check, so an op level changed by reload applies
      // without registering the tree again.
      root.then(class_2170.method_9247("reload").requires(source -> Perms.check(source, Perms.CMD_RELOAD, admin())).executes(AddonCommands::reload));
      root.then(class_2170.method_9247("status").requires(source -> Perms.check(source, Perms.CMD_STATUS, admin())).executes(AddonCommands::status));
      // gui is gated by its own guiOpLevel rather than the admin level, so it can be opened to a
      // different group than reload and status.
      root.then(class_2170.method_9247("gui").requires(source -> Perms.check(source, Perms.CMD_GUI, AddonConfig.get().permissions.guiOpLevel)).executes(AddonCommands::gui));
      // Modules are checked once here, so a branch left out at registration stays absent until the
      // tree is built again.
      if (Modules.globalQuestsActive()) {
         root.then(globalNode());
      }

      if (Modules.chunksActive()) {
         root.then(templateNode());
      }

      if (Modules.noSharingActive()) {
         // The permission check sits on the migrate node, so its dryrun child is reachable only
         // past that check; bare migrate runs with dryRun false and migrate dryrun runs with true,
         // while the nosharing literal itself has no requirement.
         root.then(class_2170.method_9247("nosharing").then(class_2170.method_9247("migrate").requires(source -> Perms.check(source, Perms.CMD_MIGRATE, admin())).executes(ctx -> migrate(ctx, false)).then(class_2170.method_9247("dryrun").executes(ctx -> migrate(ctx, true)))));
      }

      dispatcher.register(root);
   }

   /**
    * Reads the level fresh from the current config on each call instead of caching it.
    */
   private static int admin() {
      return AddonConfig.get().permissions.adminOpLevel;
   }

   private static int globalLevel() {
      return AddonConfig.get().permissions.globalOpLevel;
   }

   private static void say(final class_2168 source, final String message) {
      source.method_9226(() -> class_2561.method_43470(message), false);
   }

   /**
    * Returns 0 so a handler can end with return fail(...) and report failure to Brigadier in one
    * statement.
    */
   private static int fail(final class_2168 source, final String message) {
      source.method_9213(class_2561.method_43470(message));
      return 0;
   }

   private static LiteralArgumentBuilder<class_2168> globalNode() {
      // Under global, get, set, reset and top take one word as the quest; set adds a count limited
      // to 0 or more; top shows 10 rows unless given a limit from 1 to 50, and history takes no
      // quest and shows 10 unless given a limit from 1 to 100. Every subcommand has its own
      // permission node but all share globalOpLevel.
      return class_2170.method_9247("global").then(class_2170.method_9247("get").requires(source -> Perms.check(source, Perms.CMD_GLOBAL_GET, globalLevel())).then(class_2170.method_9244("quest", StringArgumentType.word()).executes(AddonCommands::globalGet))).then(class_2170.method_9247("set").requires(source -> Perms.check(source, Perms.CMD_GLOBAL_SET, globalLevel())).then(class_2170.method_9244("quest", StringArgumentType.word()).then(class_2170.method_9244("count", LongArgumentType.longArg(0L)).executes(AddonCommands::globalSet)))).then(class_2170.method_9247("reset").requires(source -> Perms.check(source, Perms.CMD_GLOBAL_RESET, globalLevel())).then(class_2170.method_9244("quest", StringArgumentType.word()).executes(AddonCommands::globalReset))).then(class_2170.method_9247("top").requires(source -> Perms.check(source, Perms.CMD_GLOBAL_TOP, globalLevel())).then(class_2170.method_9244("quest", StringArgumentType.word()).executes(ctx -> globalTop(ctx, 10)).then(class_2170.method_9244("limit", IntegerArgumentType.integer(1, 50)).executes(ctx -> globalTop(ctx, IntegerArgumentType.getInteger(ctx, "limit")))))).then(class_2170.method_9247("history").requires(source -> Perms.check(source, Perms.CMD_GLOBAL_HISTORY, globalLevel())).executes(ctx -> globalHistory(ctx, 10)).then(class_2170.method_9244("limit", IntegerArgumentType.integer(1, 100)).executes(ctx -> globalHistory(ctx, IntegerArgumentType.getInteger(ctx, "limit")))));
   }

   private static LiteralArgumentBuilder<class_2168> templateNode() {
      // list and apply check the same permission node and templateOpLevel; apply suggests names
      // from Templates.names() and the handler still rejects names it does not know.
      return class_2170.method_9247("template").then(class_2170.method_9247("list").requires(source -> Perms.check(source, Perms.CMD_TEMPLATE, AddonConfig.get().permissions.templateOpLevel)).executes(ctx -> {
         say(ctx.getSource(), "Templates: " + String.join(", ", Templates.names()));
         return 1;
      })).then(class_2170.method_9247("apply").requires(source -> Perms.check(source, Perms.CMD_TEMPLATE, AddonConfig.get().permissions.templateOpLevel)).then(class_2170.method_9244("name", StringArgumentType.word()).suggests((ctx, builder) -> class_2172.method_9265(Templates.names(), builder)).executes(AddonCommands::templateApply)));
   }

   private static int reload(final CommandContext<class_2168> ctx) {
      AddonConfig.reload();
      MinecraftServer server = ctx.getSource().method_9211();
      // The boss bar and contributor scoreboard are refreshed only when the global module is
      // active, because outside it they are not part of the command tree.
      if (Modules.globalQuestsActive()) {
         GlobalBossBar.update(server);
         ContributorScoreboard.update(server);
      }

      say(ctx.getSource(), "FTB Addons config reloaded. Module toggles, mixin hooks, flag lists and the task icon need a restart.");
      return 1;
   }

   private static String version(final String id) {
      // An absent mod container leaves the Optional empty, so the text becomes "not installed"
      // instead of an error.
      return FabricLoader.getInstance().getModContainer(id).map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("not installed");
   }

   private static String state(final boolean active, final boolean configured) {
      // active wins over configured: active false with configured true gives "enabled in config
      // but dependency missing", and both false gives "disabled".
      return active ? "active" : (configured ? "enabled in config but dependency missing" : "disabled");
   }

   private static int status(final CommandContext<class_2168> ctx) {
      class_2168 source = ctx.getSource();
      AddonConfig config = AddonConfig.get();
      say(source, "FTB Addons " + version(FtbAddons.MOD_ID));
      say(source, "Chunk flags: " + state(Modules.chunksActive(), config.modules.chunkFlags));
      say(source, "Quest no sharing: " + state(Modules.noSharingActive(), config.modules.questNoSharing));
      say(source, "Global quests: " + state(Modules.globalQuestsActive(), config.modules.globalQuests));
      say(source, "Detected: ftbquests " + version(Modules.FTB_QUESTS) + ", ftbchunks " + version(Modules.FTB_CHUNKS) + ", ftbteams " + version("ftbteams") + ", ftblibrary " + version("ftblibrary") + ", architectury " + version(Modules.ARCHITECTURY));
      say(source, "Strict mixins: " + config.mixins.strictMixins + ", degraded mixins: " + MixinHealth.degradedCount());

      // Prints one indented line per entry in the mixin health snapshot, after the degraded count
      // above.
      for(Map.Entry<String, String> entry : MixinHealth.snapshot().entrySet()) {
         say(source, "  " + entry.getKey() + ": " + entry.getValue());
      }

      // Store sizes and tracked id lines are shown only with the global module active, so status
      // does not touch those stores otherwise.
      if (Modules.globalQuestsActive()) {
         say(source, "Global data: " + GlobalQuestTracker.getInstance().trackedCount() + " counters, " + ContributionStore.questCount() + " contributor sets, " + PendingMilestoneStorage.milestoneCount() + " milestones, " + MilestoneHistory.size() + " history entries");

         for(String line : TrackedIds.describe()) {
            say(source, line);
         }
      }

      return 1;
   }

   private static int gui(final CommandContext<class_2168> ctx) throws CommandSyntaxException {
      // Getting the player from the source can throw CommandSyntaxException, which gui declares
      // and lets Brigadier report.
      class_3222 player = ctx.getSource().method_9207();
      // A client without this mod has no receiver for StatePayload, so the state is not sent and
      // the player gets a message instead.
      if (!ServerPlayNetworking.canSend(player, StatePayload.ID)) {
         return fail(ctx.getSource(), "The admin screen needs the FTB Addons mod on your client.");
      } else {
         NetServer.sendState(ctx.getSource().method_9211(), player);
         return 1;
      }
   }

   // Resolves the "quest" argument; reports an error and returns null when it is not a valid id.
   private static Long questArg(final CommandContext<class_2168> ctx) {
      String raw = StringArgumentType.getString(ctx, "quest");
      // TrackedIds.resolve gives null for text it cannot turn into an id.
      Long id = TrackedIds.resolve(raw);
      // The 0 from fail is dropped here, so every caller must check for null and return 0 itself.
      if (id == null) {
         fail(ctx.getSource(), "Invalid quest id");
      }

      return id;
   }

   private static int globalGet(final CommandContext<class_2168> ctx) {
      Long id = questArg(ctx);
      if (id == null) {
         return 0;
      } else {
         // Reports the stored count, how many contributors are recorded and how many global tasks
         // track this id.
         say(ctx.getSource(), "Quest " + HexIds.format(id) + ": count " + GlobalQuestTracker.getInstance().getCount(id) + ", contributors " + ContributionStore.contributorCount(id) + ", tracked by " + TrackedIds.trackingTaskCount(id) + " global task(s)");
         return 1;
      }
   }

   private static int globalSet(final CommandContext<class_2168> ctx) {
      Long id = questArg(ctx);
      if (id == null) {
         return 0;
      } else {
         long count = LongArgumentType.getLong(ctx, "count");
         MinecraftServer server = ctx.getSource().method_9211();
         // The count is set in memory first so the async save, the team sync and the boss bar
         // refresh that follow all read the new value.
         GlobalQuestTracker.getInstance().setCount(id, count);
         GlobalQuestTracker.getInstance().saveAsync(server);
         GlobalTaskSync.syncAllTeams();
         GlobalBossBar.update(server);
         say(ctx.getSource(), "Quest " + HexIds.format(id) + " count set to " + count);
         return 1;
      }
   }

   private static int globalReset(final CommandContext<class_2168> ctx) {
      Long id = questArg(ctx);
      if (id == null) {
         return 0;
      } else {
         MinecraftServer server = ctx.getSource().method_9211();
         // Unlike set, reset also clears the contributors and refreshes the scoreboard that shows
         // them.
         GlobalQuestTracker.getInstance().setCount(id, 0L);
         ContributionStore.clear(id);
         GlobalQuestTracker.getInstance().saveAsync(server);
         GlobalTaskSync.syncAllTeams();
         GlobalBossBar.update(server);
         ContributorScoreboard.update(server);
         say(ctx.getSource(), "Quest " + HexIds.format(id) + " counter and contributors reset");
         return 1;
      }
   }

   private static int globalTop(final CommandContext<class_2168> ctx, final int limit) {
      Long id = questArg(ctx);
      if (id == null) {
         return 0;
      } else {
         // Each entry pairs a player UUID with that player's amount, and the list holds at most
         // limit entries.
         List<Map.Entry<UUID, Long>> top = ContributionStore.top(id, limit);
         if (top.isEmpty()) {
            say(ctx.getSource(), "No contributions recorded for " + HexIds.format(id));
            // An empty result still returns 1, since the command itself ran correctly.
            return 1;
         } else {
            int rank = 1;

            for(Map.Entry<UUID, Long> entry : top) {
               // rank++ prints the old value before incrementing, so with three entries the lines
               // read #1, #2 and #3, and Names.resolve turns each UUID into a display name.
               say(ctx.getSource(), "#" + rank++ + " " + Names.resolve(ctx.getSource().method_9211(), entry.getKey()) + ": " + entry.getValue());
            }

            return 1;
         }
      }
   }

   private static int globalHistory(final CommandContext<class_2168> ctx, final int limit) {
      // history takes no quest argument, so questArg is not used; describe gives the text lines
      // directly.
      List<String> lines = MilestoneHistory.describe(ctx.getSource().method_9211(), limit);
      if (lines.isEmpty()) {
         say(ctx.getSource(), "No milestones recorded yet");
         return 1;
      } else {
         lines.forEach(line -> say(ctx.getSource(), line));
         return 1;
      }
   }

   private static int templateApply(final CommandContext<class_2168> ctx) throws CommandSyntaxException {
      class_3222 player = ctx.getSource().method_9207();
      String name = StringArgumentType.getString(ctx, "name");
      // The team is looked up by the player's UUID, and templates are applied to that team, not
      // the player.
      Optional<Team> team = FTBTeamsAPI.api().getManager().getTeamForPlayerID(player.method_5667());
      if (team.isEmpty()) {
         return fail(ctx.getSource(), "You are not on a team");
      } else {
         int applied = Templates.apply(team.get(), name);
         // Templates.apply signals an unknown name with a negative result; 0 or more is the count
         // of flags applied, so 0 still reports success.
         if (applied < 0) {
            return fail(ctx.getSource(), "Unknown template " + name);
         } else {
            say(ctx.getSource(), "Applied template " + name + " (" + applied + " flags)");
            return 1;
         }
      }
   }

   private static int migrate(final CommandContext<class_2168> ctx, final boolean dryRun) {
      // The same Migration.run serves both modes; only dryRun and the message prefix differ, and
      // the four counts come from the returned Result.
      Migration.Result result = Migration.run(dryRun);
      say(ctx.getSource(), (dryRun ? "Dry run: " : "Migrated: ") + result.parties() + " parties, " + result.members() + " members, " + result.progressEntries() + " progress entries, " + result.completions() + " completions");
      return 1;
   }
}
