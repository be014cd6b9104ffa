/*
 * Copies a dimension string and three integer coordinates, read from the client's current player,
 * into a task through setSpot. If the client has no player, the task keeps the spot it already
 * has.
 */
package mirivio.ftbaddons.visitspot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Seeds a newly created Visit Spot's dimension/x/y/z from the local player's current
 * position. Kept in a {@code @Environment(CLIENT)} class so the dedicated server never
 * loads it (the client classes don't exist there).
 */
@Environment(EnvType.CLIENT)
public final class VisitSpotClientSeed {
	private VisitSpotClientSeed() {
	}

	public static void seed(VisitSpotTask task) {
		class_746 player = class_310.method_1551().field_1724;

		if (player == null) {
			return;
		}

		task.setSpot(
			player.method_37908().method_27983().method_29177().toString(),
			player.method_31477(),
			player.method_31478(),
			player.method_31479()
		);
	}
}
