/*
 * Decides whether a player's teleport is refused. It denies the teleport and messages the player
 * only when the teleport-in flag is enabled, the target is claimed, the player is an outsider and
 * the claim's flag is off.
 */
package mirivio.ftbaddons.chunks.rules;

import mirivio.ftbaddons.chunks.ClaimHelper;
import mirivio.ftbaddons.chunks.Flags;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

/**
 * Blocks teleports into claims that do not allow them.
 */
public final class TeleportRules {
	private TeleportRules() {
	}

	/**
	 * @return true if the teleport should be refused
	 */
	public static boolean blocked(class_3222 player, class_1937 world, class_2338 target) {
		if (!Flags.isEnabled(Flags.ALLOW_TELEPORT_IN)) {
			return false;
		}

		ChunkTeamData data = ClaimHelper.claimAt(world, target);

		if (data == null || !ClaimHelper.isOutsider(player, data)) {
			return false;
		}

		if (ClaimHelper.flag(data, Flags.ALLOW_TELEPORT_IN, world)) {
			return false;
		}

		ClaimHelper.deny(player, "ftbaddons.message.no_teleport", "You can't teleport into this claim");
		return true;
	}
}
