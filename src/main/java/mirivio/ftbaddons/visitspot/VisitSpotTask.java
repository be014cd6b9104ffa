/*
 * Defines a boolean quest task that passes when a player stands close enough to a stored spot. The
 * constructor takes its radius and flags from config and may seed the spot from the creating
 * client. canSubmit runs the distance test at the configured tick interval. The same fields are
 * edited through fillConfigGroup, saved with writeData and readData, and synced with writeNetData
 * and readNetData, which must keep one field order.
 */
package mirivio.ftbaddons.visitspot;

import mirivio.ftbaddons.config.AddonConfig;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.AbstractBooleanTask;
import dev.ftb.mods.ftbquests.quest.task.TaskType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_9129;

/**
 * Completes when the player is within the configured radius of a spot.
 *
 * <p>The radius test is done against the player's position in {@link #canSubmit},
 * optionally ignoring the dimension and/or the vertical distance. Defaults come from
 * {@link AddonConfig}.
 */
public class VisitSpotTask extends AbstractBooleanTask {
	/** Dimension id (namespaced) the spot is in, e.g. {@code minecraft:overworld}. */
	private String dimension = "minecraft:overworld";
	/** Ignore the dimension entirely and check the position in any world. */
	private boolean ignoreDimension;
	/**
	 * Block coordinates of the spot; distance is measured from the cell centre, x + 0.5 and so on.
	 */
	private int x;
	private int y;
	private int z;
	/**
	 * Clamped to the configured min and max when edited or read from NBT; network reads only force
	 * it to be at least 1.
	 */
	private int radius;
	/** Ignore the Y (vertical) component: check horizontal distance only. */
	private boolean ignoreHeight;
	/**
	 * An empty or blank label makes getAltTitle fall back to the "Visit Spot" title.
	 */
	private String label = "";

	public VisitSpotTask(long id, Quest quest) {
		super(id, quest);

		AddonConfig.VisitSpotSection config = AddonConfig.get().visitSpot;
		this.radius = config.defaultRadius;
		this.ignoreHeight = config.defaultIgnoreHeight;
		this.ignoreDimension = config.defaultIgnoreDimension;

		// Seed the position of a new task (id 0) from the creating client player's position.
		if (id == 0L && config.seedFromCreator && FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
			VisitSpotClientSeed.seed(this);
		}
	}

	/**
	 * Sets the full spot.
	 */
	public void setSpot(String dimension, int x, int y, int z) {
		this.dimension = dimension;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public TaskType getType() {
		return VisitSpotModule.TYPE;
	}

	@Override
	public int autoSubmitOnPlayerTick() {
		// The interval is read from config on every call, so config changes take effect without
		// recreating tasks.
		return AddonConfig.get().visitSpot.checkIntervalTicks;
	}

	@Override
	public boolean canSubmit(TeamData teamData, class_3222 player) {
		if (!ignoreDimension && !dimension.equals(player.method_37908().method_27983().method_29177().toString())) {
			return false;
		}

		double dx = player.method_23317() - (x + 0.5D);
		double dz = player.method_23321() - (z + 0.5D);
		// Zeroing dy turns the sphere test into a vertical cylinder of the same radius.
		double dy = ignoreHeight ? 0.0D : player.method_23318() - (y + 0.5D);

		double rad = radius;
		// The squares are compared so no square root is needed, and a point exactly on the
		// boundary passes. Example: spot (10,64,10), radius 3, player at (12.5,64.5,11.5) gives
		// dx=2, dy=0, dz=1, so 5 <= 9 and the task passes.
		return (dx * dx + dy * dy + dz * dz) <= (rad * rad);
	}

	@Override
	public class_2561 getAltTitle() {
		if (label == null || label.isBlank()) {
			return class_2561.method_48321("ftbquests.task.ftbaddons.visit_spot", "Visit Spot");
		}

		return class_2561.method_43470(label);
	}

	private int clampRadius(int value) {
		AddonConfig.VisitSpotSection config = AddonConfig.get().visitSpot;
		// For example, with min 1 and max 64, a value of 100 becomes 64 and a value of 0 becomes
		// 1.
		return Math.max(config.minRadius, Math.min(config.maxRadius, value));
	}

	/**
	 * Validates a dimension id; falls back to the overworld if it can't be parsed.
	 */
	private static String normalizeDimension(String value) {
		// Null input, or input that still fails to parse after trimming, falls back to the
		// overworld. Otherwise the parsed id's own string form is stored.
		class_2960 parsed = value == null ? null : class_2960.method_12829(value.trim());
		return parsed == null ? "minecraft:overworld" : parsed.toString();
	}

	@Override
	@Environment(EnvType.CLIENT)
	public void fillConfigGroup(ConfigGroup config) {
		super.fillConfigGroup(config);

		AddonConfig.VisitSpotSection defaults = AddonConfig.get().visitSpot;

		// A null label is stored as an empty string, so later isBlank and NBT writes never see
		// null.
		config.addString("label", label, v -> label = v == null ? "" : v, "");
		// Dimension is a typed resource id; ids that can't be parsed fall back to the overworld.
		config.addString("dimension", dimension, v -> dimension = normalizeDimension(v), "minecraft:overworld");
		config.addBool("ignore_dimension", ignoreDimension, v -> ignoreDimension = v, defaults.defaultIgnoreDimension);
		config.addInt("x", x, v -> x = v, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
		config.addInt("y", y, v -> y = v, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
		config.addInt("z", z, v -> z = v, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
		// The editor bounds the value, and the setter clamps it again against the current config.
		config.addInt("radius", radius, v -> radius = clampRadius(v), defaults.defaultRadius, defaults.minRadius, defaults.maxRadius);
		config.addBool("ignore_height", ignoreHeight, v -> ignoreHeight = v, defaults.defaultIgnoreHeight);
	}

	@Override
	public void writeData(class_2487 nbt, class_7225.class_7874 provider) {
		super.writeData(nbt, provider);

		nbt.method_10582("dimension", dimension);
		nbt.method_10556("ignore_dimension", ignoreDimension);
		// The position is written as a three-element array; readData accepts it only at exactly
		// that length.
		nbt.method_10539("position", new int[]{x, y, z});
		nbt.method_10569("radius", radius);
		nbt.method_10556("ignore_height", ignoreHeight);
		nbt.method_10582("label", label);
	}

	@Override
	public void readData(class_2487 nbt, class_7225.class_7874 provider) {
		super.readData(nbt, provider);

		// A missing dimension, radius or label falls back to the overworld, the config default
		// radius and an empty string.
		this.dimension = nbt.method_10545("dimension") ? normalizeDimension(nbt.method_10558("dimension")) : "minecraft:overworld";
		this.ignoreDimension = nbt.method_10577("ignore_dimension");

		int[] position = nbt.method_10561("position");
		// An array of any other length leaves x, y and z at their constructor or seeded values.
		if (position.length == 3) {
			this.x = position[0];
			this.y = position[1];
			this.z = position[2];
		}

		this.radius = nbt.method_10545("radius") ? clampRadius(nbt.method_10550("radius")) : AddonConfig.get().visitSpot.defaultRadius;
		this.ignoreHeight = nbt.method_10577("ignore_height");
		this.label = nbt.method_10545("label") ? nbt.method_10558("label") : "";
	}

	@Override
	public void writeNetData(class_9129 buffer) {
		super.writeNetData(buffer);

		// Fields go out in the exact order readNetData reads them; reordering either side would
		// misread every field after the change.
		buffer.method_10814(dimension);
		buffer.method_52964(ignoreDimension);
		buffer.method_10804(x);
		buffer.method_10804(y);
		buffer.method_10804(z);
		buffer.method_10804(radius);
		buffer.method_52964(ignoreHeight);
		buffer.method_10814(label);
	}

	@Override
	public void readNetData(class_9129 buffer) {
		super.readNetData(buffer);

		this.dimension = buffer.method_19772();
		this.ignoreDimension = buffer.readBoolean();
		this.x = buffer.method_10816();
		this.y = buffer.method_10816();
		this.z = buffer.method_10816();
		// Only floored at 1 rather than clamped to the config range, so a client keeps the
		// server's radius even if its own config differs.
		this.radius = Math.max(1, buffer.method_10816());
		this.ignoreHeight = buffer.readBoolean();
		this.label = buffer.method_19772();
	}
}
