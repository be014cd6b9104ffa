/*
 * Keeps the addon's settings as one JSON document and holds one shared instance of it. The first
 * call to get loads it under double-checked locking, and reload swaps in a fresh copy. Loading
 * reads ftbaddons.json from the Fabric config directory. If that file is unreadable or malformed,
 * loading uses defaults and leaves the file as it is. If the file is absent, LegacyImporter builds
 * the config from older files. A parsed or imported config is then stamped with the current version
 * and written back. Each nested section
 * is a Gson-mapped object; its normalize step refills null lists, maps and many strings and clamps
 * numbers into range.
 */
package mirivio.ftbaddons.config;

import mirivio.ftbaddons.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class AddonConfig {

	/**
	 * load writes this into every config it returns, replacing whatever version the file held;
	 * nothing in this class reads the old value.
	 */
	public static final int CURRENT_VERSION = 2;
	/**
	 * Pretty printing keeps the saved file hand-editable, and with HTML escaping off, characters
	 * such as < > & = are written as themselves rather than as unicode escapes.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	/**
	 * Volatile so a thread that reads it outside the lock in get sees a config fully built by load
	 * or reload.
	 */
	private static volatile AddonConfig instance;

	public int configVersion = CURRENT_VERSION;
	/**
	 * Field initializers act as defaults: Gson builds through the no-arg constructor and
	 * overwrites only keys present in the JSON, so a missing key keeps its default while an
	 * explicit null clears it until normalize repairs it.
	 */
	public ModulesSection modules = new ModulesSection();
	public PermissionsSection permissions = new PermissionsSection();
	public MixinSection mixins = new MixinSection();
	public ChunkFlagsSection chunkFlags = new ChunkFlagsSection();
	public NoSharingSection noSharing = new NoSharingSection();
	public GlobalQuestsSection globalQuests = new GlobalQuestsSection();
	public CobblemonRewardsSection cobblemonRewards = new CobblemonRewardsSection();
	public VisitSpotSection visitSpot = new VisitSpotSection();
	public DexTasksSection dexTasks = new DexTasksSection();

	/**
	 * Reads the volatile field once into a local. The lock is taken only while no config exists
	 * yet, and the second check inside it stops two racing first callers from both running load,
	 * which also writes the file.
	 */
	public static AddonConfig get() {
		AddonConfig value = instance;
		if (value == null) {
			synchronized (AddonConfig.class) {
				value = instance;
				if (value == null) {
					value = load();
					instance = value;
				}
			}
		}
		return value;
	}

	/**
	 * Synchronized on the same class monitor as the lock in get and as save, so a reload cannot
	 * interleave with a first-time load. Code already holding the old instance keeps it; only
	 * later get calls see the new one.
	 */
	public static synchronized AddonConfig reload() {
		AddonConfig fresh = load();
		instance = fresh;
		return fresh;
	}

	/**
	 * Gson returns null for empty input, which falls back to a default instance. Malformed JSON
	 * throws to the caller, and load catches it. Every result passes through normalize.
	 */
	public static AddonConfig parse(Reader reader) {
		AddonConfig parsed = GSON.fromJson(reader, AddonConfig.class);
		AddonConfig result = parsed != null ? parsed : new AddonConfig();
		result.normalize();
		return result;
	}

	public String toJson() {
		return GSON.toJson(this);
	}

	/**
	 * Files.newBufferedWriter truncates an existing file. A write error is only logged, so callers
	 * cannot tell whether the save happened.
	 */
	public static synchronized void save(AddonConfig config) {
		Path path = configPath();
		try (Writer writer = Files.newBufferedWriter(path)) {
			GSON.toJson(config, writer);
		} catch (IOException e) {
			Log.LOGGER.error("Could not write {}", path, e);
		}
	}

	private static Path configPath() {
		return FabricLoader.getInstance().getConfigDir().resolve("ftbaddons.json");
	}

	/**
	 * Three paths: a readable file is parsed; a file that cannot be read or parsed gives defaults
	 * and is left for the user to mend; no file triggers the legacy import. The other two end by
	 * stamping the version and saving, so once the save succeeds later starts take the first path.
	 */
	private static AddonConfig load() {
		Path dir = FabricLoader.getInstance().getConfigDir();
		Path path = configPath();
		AddonConfig result;
		if (Files.exists(path)) {
			try (Reader reader = Files.newBufferedReader(path)) {
				result = parse(reader);
			} catch (Exception e) {
				Log.LOGGER.error("Could not read {}, using defaults", path, e);
				return new AddonConfig().normalize();
			}
		} else {
			// The imported chunk-flags section comes from a plain Gson read and may contain nulls,
			// so it needs normalizing like a parsed file.
			result = LegacyImporter.importFrom(dir);
			result.normalize();
		}
		result.configVersion = CURRENT_VERSION;
		// Writing back makes fields added since the file was last written appear with their
		// defaults.
		save(result);
		return result;
	}

	/**
	 * Null sections must be replaced before their own normalize runs, or those calls would throw.
	 * Modules, permissions and mixins have no normalize of their own, so their values pass through
	 * unchecked. Returns this for chaining.
	 */
	public AddonConfig normalize() {
		if (modules == null) modules = new ModulesSection();
		if (permissions == null) permissions = new PermissionsSection();
		if (mixins == null) mixins = new MixinSection();
		if (chunkFlags == null) chunkFlags = new ChunkFlagsSection();
		if (noSharing == null) noSharing = new NoSharingSection();
		if (globalQuests == null) globalQuests = new GlobalQuestsSection();
		if (cobblemonRewards == null) cobblemonRewards = new CobblemonRewardsSection();
		if (visitSpot == null) visitSpot = new VisitSpotSection();
		if (dexTasks == null) dexTasks = new DexTasksSection();
		visitSpot.normalize();
		dexTasks.normalize();
		cobblemonRewards.normalize();
		chunkFlags.normalize();
		noSharing.normalize();
		globalQuests.normalize();
		return this;
	}

	/**
	 * questNoSharing is also the one value LegacyImporter can set, from the old sharing file's
	 * enabled key.
	 */
	public static final class ModulesSection {
		public boolean chunkFlags = true;
		public boolean questNoSharing = true;
		public boolean globalQuests = true;
		public boolean cobblemonRewards = true;
		public boolean visitSpot = true;
		public boolean dexTasks = true;
	}

	/**
	 * normalize does not check these, so any int in the file is kept as is.
	 */
	public static final class PermissionsSection {
		public int adminOpLevel = 2;
		public int globalOpLevel = 2;
		public int templateOpLevel = 0;
		public int guiOpLevel = 2;
	}

	public static final class MixinSection {
		public boolean strictMixins = false;
	}

	/**
	 * Per-flag defaults live in fields, while templates and dimension overrides are maps keyed by
	 * FlagIds strings. LegacyImporter also reads the old ftbchunksflags.json straight into this
	 * class.
	 */
	public static final class ChunkFlagsSection {
		public boolean defaultAllowContainers = false;
		public boolean defaultAllowBlockInteract = false;
		public boolean defaultAllowAnimalInteract = false;
		public boolean defaultAllowHurtEntities = false;
		public boolean defaultAllowHurtPlayers = false;
		public boolean defaultAllowFlight = true;
		public boolean defaultAllowForeignEntities = true;
		public boolean defaultAllowExplosions = true;
		public boolean defaultAllowFireSpread = true;
		public boolean defaultAllowMobGriefing = true;
		public boolean defaultAllowPvp = false;
		public boolean defaultAllowTeleportIn = true;
		public boolean defaultAllowItemPickup = true;
		public boolean defaultAllowItemDrop = true;

		public String defaultEnterMessage = "";
		public String defaultLeaveMessage = "";

		public List<String> disabledFlags = new ArrayList<>();
		public List<String> ignoredDimensions = new ArrayList<>();
		/**
		 * Dimension id to flag id to allowed. A missing dimension or flag reads as null in
		 * dimensionOverride, which differs from an explicit false.
		 */
		public Map<String, Map<String, Boolean>> dimensionOverrides = new LinkedHashMap<>();
		/**
		 * A templates key in the file replaces the whole map, so the four built-in templates are
		 * not merged with user ones.
		 */
		public Map<String, Map<String, Boolean>> templates = defaultTemplates();

		/**
		 * normalize upper-cases this; only CLAIM_ONLY is tested, so any other value means
		 * pvpClaimOnly is false.
		 */
		public String pvpMode = "OFF";
		public boolean explosionHook = true;
		public boolean fireHook = true;
		public boolean mobGriefingHook = true;
		public boolean itemHooks = true;
		public boolean teleportHooks = true;

		public int entityScanIntervalTicks = 100;
		public int entityScanRadiusBlocks = 128;
		public boolean entityFlagAffectsOnlyMobs = true;
		public boolean exemptNamedEntities = true;
		public boolean exemptTamedPets = true;
		public List<String> exemptEntityTypes = new ArrayList<>(List.of("minecraft:item", "minecraft:experience_orb"));
		public List<String> exemptEntityTags = new ArrayList<>(List.of("c:bosses"));
		/**
		 * Only PUSH_OUT is tested; any other value makes pushOutMode false.
		 */
		public String entityRemovalMode = "DISCARD";
		public int pushOutSearchRadiusChunks = 6;

		public int flightCheckIntervalTicks = 10;
		public boolean restoreFlightOnLeave = true;

		public boolean notifyOnEnterLeave = true;
		public boolean notifyMembers = false;
		public boolean showFlagsOnEnter = false;
		public int notifyIntervalTicks = 10;

		public boolean useBuiltInWorldChangingItems = true;
		public List<String> extraWorldChangingItems = new ArrayList<>();
		public List<String> neverWorldChangingItems = new ArrayList<>();

		public boolean sendDenyMessages = true;
		public long denyMessageCooldownMs = 1500L;

		public boolean pvpClaimOnly() {
			return "CLAIM_ONLY".equalsIgnoreCase(pvpMode);
		}

		public boolean pushOutMode() {
			return "PUSH_OUT".equalsIgnoreCase(entityRemovalMode);
		}

		/**
		 * An unknown id returns false, which looks the same as a flag whose default is false. A
		 * null id throws, as any switch on a null String does.
		 */
		public boolean getDefault(String flag) {
			switch (flag) {
				case FlagIds.CONTAINERS: return defaultAllowContainers;
				case FlagIds.BLOCK_INTERACT: return defaultAllowBlockInteract;
				case FlagIds.ANIMAL_INTERACT: return defaultAllowAnimalInteract;
				case FlagIds.HURT_ENTITIES: return defaultAllowHurtEntities;
				case FlagIds.HURT_PLAYERS: return defaultAllowHurtPlayers;
				case FlagIds.FLIGHT: return defaultAllowFlight;
				case FlagIds.FOREIGN_ENTITIES: return defaultAllowForeignEntities;
				case FlagIds.EXPLOSIONS: return defaultAllowExplosions;
				case FlagIds.FIRE_SPREAD: return defaultAllowFireSpread;
				case FlagIds.MOB_GRIEFING: return defaultAllowMobGriefing;
				case FlagIds.PVP: return defaultAllowPvp;
				case FlagIds.TELEPORT_IN: return defaultAllowTeleportIn;
				case FlagIds.ITEM_PICKUP: return defaultAllowItemPickup;
				case FlagIds.ITEM_DROP: return defaultAllowItemDrop;
				default: return false;
			}
		}

		/**
		 * Returns false and changes nothing for an unknown id, so callers can reject bad names.
		 * Both switches must stay in step with FlagIds.ALL.
		 */
		public boolean setDefault(String flag, boolean value) {
			switch (flag) {
				case FlagIds.CONTAINERS: defaultAllowContainers = value; return true;
				case FlagIds.BLOCK_INTERACT: defaultAllowBlockInteract = value; return true;
				case FlagIds.ANIMAL_INTERACT: defaultAllowAnimalInteract = value; return true;
				case FlagIds.HURT_ENTITIES: defaultAllowHurtEntities = value; return true;
				case FlagIds.HURT_PLAYERS: defaultAllowHurtPlayers = value; return true;
				case FlagIds.FLIGHT: defaultAllowFlight = value; return true;
				case FlagIds.FOREIGN_ENTITIES: defaultAllowForeignEntities = value; return true;
				case FlagIds.EXPLOSIONS: defaultAllowExplosions = value; return true;
				case FlagIds.FIRE_SPREAD: defaultAllowFireSpread = value; return true;
				case FlagIds.MOB_GRIEFING: defaultAllowMobGriefing = value; return true;
				case FlagIds.PVP: defaultAllowPvp = value; return true;
				case FlagIds.TELEPORT_IN: defaultAllowTeleportIn = value; return true;
				case FlagIds.ITEM_PICKUP: defaultAllowItemPickup = value; return true;
				case FlagIds.ITEM_DROP: defaultAllowItemDrop = value; return true;
				default: return false;
			}
		}

		public Boolean dimensionOverride(String dimensionId, String flag) {
			Map<String, Boolean> map = dimensionOverrides.get(dimensionId);
			return map == null ? null : map.get(flag);
		}

		/**
		 * Builds new maps on each call so no two configs share them; insertion order is kept in
		 * the saved JSON. Templates list only some flags, e.g. public_hub sets no explosions, fire
		 * spread, mob griefing or pvp entry.
		 */
		private static Map<String, Map<String, Boolean>> defaultTemplates() {
			Map<String, Map<String, Boolean>> result = new LinkedHashMap<>();

			Map<String, Boolean> publicHub = new LinkedHashMap<>();
			publicHub.put(FlagIds.CONTAINERS, false);
			publicHub.put(FlagIds.BLOCK_INTERACT, true);
			publicHub.put(FlagIds.ANIMAL_INTERACT, true);
			publicHub.put(FlagIds.HURT_ENTITIES, false);
			publicHub.put(FlagIds.HURT_PLAYERS, false);
			publicHub.put(FlagIds.FLIGHT, true);
			publicHub.put(FlagIds.FOREIGN_ENTITIES, true);
			publicHub.put(FlagIds.ITEM_PICKUP, true);
			publicHub.put(FlagIds.ITEM_DROP, true);
			publicHub.put(FlagIds.TELEPORT_IN, true);
			result.put("public_hub", publicHub);

			Map<String, Boolean> privateBase = new LinkedHashMap<>();
			privateBase.put(FlagIds.CONTAINERS, false);
			privateBase.put(FlagIds.BLOCK_INTERACT, false);
			privateBase.put(FlagIds.ANIMAL_INTERACT, false);
			privateBase.put(FlagIds.HURT_ENTITIES, false);
			privateBase.put(FlagIds.HURT_PLAYERS, false);
			privateBase.put(FlagIds.FLIGHT, false);
			privateBase.put(FlagIds.ITEM_PICKUP, false);
			privateBase.put(FlagIds.ITEM_DROP, false);
			privateBase.put(FlagIds.TELEPORT_IN, false);
			privateBase.put(FlagIds.EXPLOSIONS, false);
			privateBase.put(FlagIds.FIRE_SPREAD, false);
			privateBase.put(FlagIds.MOB_GRIEFING, false);
			result.put("private_base", privateBase);

			Map<String, Boolean> eventArena = new LinkedHashMap<>();
			eventArena.put(FlagIds.CONTAINERS, false);
			eventArena.put(FlagIds.BLOCK_INTERACT, true);
			eventArena.put(FlagIds.HURT_ENTITIES, true);
			eventArena.put(FlagIds.HURT_PLAYERS, true);
			eventArena.put(FlagIds.PVP, true);
			eventArena.put(FlagIds.FLIGHT, false);
			eventArena.put(FlagIds.EXPLOSIONS, false);
			eventArena.put(FlagIds.FIRE_SPREAD, false);
			result.put("event_arena", eventArena);

			Map<String, Boolean> visitor = new LinkedHashMap<>();
			visitor.put(FlagIds.CONTAINERS, false);
			visitor.put(FlagIds.BLOCK_INTERACT, true);
			visitor.put(FlagIds.ANIMAL_INTERACT, false);
			visitor.put(FlagIds.HURT_ENTITIES, false);
			visitor.put(FlagIds.HURT_PLAYERS, false);
			visitor.put(FlagIds.FLIGHT, true);
			visitor.put(FlagIds.ITEM_PICKUP, false);
			visitor.put(FlagIds.ITEM_DROP, false);
			visitor.put(FlagIds.TELEPORT_IN, true);
			result.put("visitor", visitor);

			return result;
		}

		/**
		 * Locale.ROOT makes upper-casing independent of the system locale, so "push_out" always
		 * becomes "PUSH_OUT". Intervals are kept at least 1 and the scan radius at least 0; e.g.
		 * entityScanIntervalTicks -5 becomes 1.
		 */
		private void normalize() {
			if (disabledFlags == null) disabledFlags = new ArrayList<>();
			if (ignoredDimensions == null) ignoredDimensions = new ArrayList<>();
			if (dimensionOverrides == null) dimensionOverrides = new LinkedHashMap<>();
			if (templates == null) templates = defaultTemplates();
			if (exemptEntityTypes == null) exemptEntityTypes = new ArrayList<>();
			if (exemptEntityTags == null) exemptEntityTags = new ArrayList<>();
			if (extraWorldChangingItems == null) extraWorldChangingItems = new ArrayList<>();
			if (neverWorldChangingItems == null) neverWorldChangingItems = new ArrayList<>();
			if (defaultEnterMessage == null) defaultEnterMessage = "";
			if (defaultLeaveMessage == null) defaultLeaveMessage = "";
			pvpMode = pvpMode == null ? "OFF" : pvpMode.toUpperCase(Locale.ROOT);
			entityRemovalMode = entityRemovalMode == null ? "DISCARD" : entityRemovalMode.toUpperCase(Locale.ROOT);
			entityScanIntervalTicks = Math.max(1, entityScanIntervalTicks);
			entityScanRadiusBlocks = Math.max(0, entityScanRadiusBlocks);
			pushOutSearchRadiusChunks = Math.max(1, pushOutSearchRadiusChunks);
			flightCheckIntervalTicks = Math.max(1, flightCheckIntervalTicks);
			notifyIntervalTicks = Math.max(1, notifyIntervalTicks);
			denyMessageCooldownMs = Math.max(0L, denyMessageCooldownMs);
		}
	}

	public static final class NoSharingSection {
		public boolean blockMergeOnTeamChange = true;
		public boolean cobblemonQuestsCompat = true;
		public boolean moreQuestTypesCompat = true;
		public boolean logRedirects = true;
		public boolean redirectInventoryDetect = true;

		public boolean sharedSyncEnabled = true;
		public int sharedSyncIntervalTicks = 20;
		public List<String> sharedTaskIds = new ArrayList<>();
		public List<String> sharedQuestIds = new ArrayList<>();
		public List<String> sharedChapterIds = new ArrayList<>();

		/**
		 * Expects normalize to have replaced null lists, since isEmpty on a null list would throw.
		 */
		public boolean hasSharedRules() {
			return !sharedTaskIds.isEmpty() || !sharedQuestIds.isEmpty() || !sharedChapterIds.isEmpty();
		}

		private void normalize() {
			if (sharedTaskIds == null) sharedTaskIds = new ArrayList<>();
			if (sharedQuestIds == null) sharedQuestIds = new ArrayList<>();
			if (sharedChapterIds == null) sharedChapterIds = new ArrayList<>();
			sharedSyncIntervalTicks = Math.max(1, sharedSyncIntervalTicks);
		}
	}

	/**
	 * Has no normalize of its own: GlobalQuestsSection fixes only questId and visibleSeconds, so
	 * color, style and title are kept unchecked.
	 */
	public static final class BossBarSection {
		public boolean enabled = false;
		public String questId = "";
		public String title = "Global Progress";
		public String color = "GREEN";
		public String style = "PROGRESS";
		public int visibleSeconds = 30;
		public boolean alwaysVisible = false;
	}

	public static final class ScoreboardSection {
		public boolean enabled = false;
		public String questId = "";
		public String title = "Top Contributors";
		public int size = 10;
		public int updateSeconds = 30;
	}

	public static final class GlobalQuestsSection {
		public boolean syncOnJoin = true;
		public boolean deliverPendingOnJoin = true;
		public boolean saveAsync = true;
		public boolean logCompletions = true;

		public String taskIcon = "minecraft:textures/item/compass_16.png";

		public boolean trackContributors = true;
		public boolean resetContributorsOnReset = true;
		public boolean rewardOncePerPlayer = false;

		public int historyLimit = 100;

		public boolean announceMilestones = true;
		public String announcementPrefix = "\u2605 ";
		public String announcementTitle = "Global Milestone! ";
		public String announcementBody = "Target reached server-wide \u2014 milestone unlocked for everyone!";
		public int announceTopContributors = 3;

		public BossBarSection bossBar = new BossBarSection();
		public ScoreboardSection scoreboard = new ScoreboardSection();

		/**
		 * Nested sections are created before their fields are touched. A blank taskIcon is
		 * restored, but empty announcement strings are kept.
		 */
		private void normalize() {
			if (taskIcon == null || taskIcon.isBlank()) taskIcon = "minecraft:textures/item/compass_16.png";
			if (announcementPrefix == null) announcementPrefix = "";
			if (announcementTitle == null) announcementTitle = "";
			if (announcementBody == null) announcementBody = "";
			if (bossBar == null) bossBar = new BossBarSection();
			if (scoreboard == null) scoreboard = new ScoreboardSection();
			if (bossBar.questId == null) bossBar.questId = "";
			if (scoreboard.questId == null) scoreboard.questId = "";
			historyLimit = Math.max(1, historyLimit);
			announceTopContributors = Math.max(0, announceTopContributors);
			bossBar.visibleSeconds = Math.max(1, bossBar.visibleSeconds);
			// Clamps to 1..15: a size of 20 gives min(15, 20) = 15, and a size of 0 gives max(1,
			// 0) = 1.
			scoreboard.size = Math.max(1, Math.min(15, scoreboard.size));
			scoreboard.updateSeconds = Math.max(1, scoreboard.updateSeconds);
		}
	}

	/**
	 * Placeholders in giveCommand and receivedMessage are stored as written; this class does no
	 * substitution.
	 */
	public static final class CobblemonRewardsSection {
		public String giveCommand = "givepokemonother %player% %properties%";
		public int maxAmount = 36;
		public int maxLevel = 100;
		public boolean sendReceivedMessage = true;
		public String receivedMessage = "You received {amount}x {species} (level {level}){shiny}";

		private void normalize() {
			if (giveCommand == null || giveCommand.isBlank()) giveCommand = "givepokemonother %player% %properties%";
			if (receivedMessage == null) receivedMessage = "";
			maxAmount = Math.max(1, maxAmount);
			// Clamps to 1..100, e.g. 150 gives 100 and 0 gives 1.
			maxLevel = Math.max(1, Math.min(100, maxLevel));
		}
	}

	public static final class VisitSpotSection {
		public int defaultRadius = 16;
		public int minRadius = 1;
		public int maxRadius = 512;
		public boolean defaultIgnoreHeight = false;
		public boolean defaultIgnoreDimension = false;
		public boolean seedFromCreator = true;
		public int checkIntervalTicks = 5;
		public String icon = "minecraft:item/compass_00";

		/**
		 * Order matters: minRadius is fixed first, then maxRadius is raised to at least minRadius,
		 * then defaultRadius is clamped between them. With min 20, max 10 and default 16, max
		 * becomes 20 and default becomes max(20, min(20, 16)) = 20.
		 */
		private void normalize() {
			minRadius = Math.max(1, minRadius);
			maxRadius = Math.max(minRadius, maxRadius);
			defaultRadius = Math.max(minRadius, Math.min(maxRadius, defaultRadius));
			checkIntervalTicks = Math.max(1, checkIntervalTicks);
			if (icon == null || icon.isBlank()) icon = "minecraft:item/compass_00";
		}
	}

	public static final class DexTasksSection {
		public String suiteModId = "apssuite";
		public int checkIntervalTicks = 40;
		public String iconItem = "cobblemon:poke_ball";
		public boolean logBridgeErrors = true;

		/**
		 * Blank strings fall back to the built-in defaults; logBridgeErrors is left untouched.
		 */
		private void normalize() {
			if (suiteModId == null || suiteModId.isBlank()) suiteModId = "apssuite";
			checkIntervalTicks = Math.max(1, checkIntervalTicks);
			if (iconItem == null || iconItem.isBlank()) iconItem = "cobblemon:poke_ball";
		}
	}
}
