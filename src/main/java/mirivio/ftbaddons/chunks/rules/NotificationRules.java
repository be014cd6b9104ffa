/*
 * Polls players on an interval and shows an action-bar message when the claim they stand in
 * changes to or from a relevant one. tick checks the config switch and the server tick count, then
 * runs check for each player. check compares the team of the claim underfoot with the Held entry
 * kept in LAST, sends the message and updates the entry. restrictions builds the optional suffix
 * for enter messages. LAST lasts across ticks until check removes an entry or forget clears it.
 */
package mirivio.ftbaddons.chunks.rules;

import mirivio.ftbaddons.chunks.ClaimHelper;
import mirivio.ftbaddons.chunks.Flags;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.config.FlagIds;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Detects when a player crosses a claim border and shows an enter or leave message in the action bar, optionally
 * along with a list of the claim's restrictions on entry.
 */
public final class NotificationRules {
	/**
	 * Snapshot taken on entry. The team name and leave text are kept, so the leave message uses
	 * the values from entry time even if the team's properties change later.
	 */
	private record Held(UUID teamId, String teamName, String leaveMessage) {
	}

	private static final Map<UUID, Held> LAST = new HashMap<>();

	private NotificationRules() {
	}

	public static void tick(MinecraftServer server) {
		AddonConfig.ChunkFlagsSection config = AddonConfig.get().chunkFlags;

		// Math.max keeps a zero or negative interval from dividing by zero. With 0 the interval
		// becomes 1 and every tick runs; with 20, only ticks divisible by 20 run.
		if (!config.notifyOnEnterLeave || server.method_3780() % Math.max(1, config.notifyIntervalTicks) != 0) {
			return;
		}

		for (var player : server.method_3760().method_14571()) {
			check(player, config);
		}
	}

	/**
	 * Drops a player's tracked claim.
	 */
	public static void forget(UUID playerId) {
		LAST.remove(playerId);
	}

	private static void check(class_3222 player, AddonConfig.ChunkFlagsSection config) {
		ChunkTeamData data = ClaimHelper.claimAt(player.method_37908(), player.method_24515());
		// A player's own team's claims count only when notifyMembers is set. Otherwise they are
		// treated like unclaimed ground and give a null currentId.
		boolean relevant = data != null && (config.notifyMembers || ClaimHelper.isOutsider(player, data));
		UUID currentId = relevant ? data.getTeam().getId() : null;
		Held previous = LAST.get(player.method_5667());
		UUID previousId = previous == null ? null : previous.teamId();

		// Nothing is shown while both ids are null or both name the same team.
		if ((currentId == null && previousId == null) || (currentId != null && currentId.equals(previousId))) {
			return;
		}

		if (previous != null) {
			String leave = previous.leaveMessage();

			// The leave text is shown only when stepping onto unclaimed or irrelevant ground.
			// Moving straight into another team's claim shows just the enter message.
			if (currentId == null) {
				player.method_7353(leave.isBlank()
								? class_2561.method_48322("ftbaddons.message.leave", "Leaving %s's claim", previous.teamName())
								: class_2561.method_43470(leave.replace("%team%", previous.teamName())),
						true);
			}
		}

		if (currentId == null) {
			LAST.remove(player.method_5667());
			return;
		}

		String teamName = data.getTeam().getName().getString();
		String enter = data.getTeam().getProperty(Flags.ENTER_MESSAGE);
		String leave = data.getTeam().getProperty(Flags.LEAVE_MESSAGE);
		LAST.put(player.method_5667(), new Held(currentId, teamName, leave == null ? "" : leave));

		class_2561 message = enter != null && !enter.isBlank()
				? class_2561.method_43470(enter.replace("%team%", teamName))
				: class_2561.method_48322("ftbaddons.message.enter", "Entering %s's claim", teamName);

		if (config.showFlagsOnEnter) {
			String restrictions = restrictions(data, player);

			if (!restrictions.isEmpty()) {
				message = class_2561.method_43473()
						.method_10852(message)
						.method_10852(class_2561.method_43470(" | " + restrictions));
			}
		}

		player.method_7353(message, true);
	}

	/**
	 * The enabled flags currently denied in this claim, as a comma separated list of short names.
	 */
	private static String restrictions(ChunkTeamData data, class_3222 player) {
		StringBuilder builder = new StringBuilder();

		for (String id : FlagIds.ALL) {
			var property = Flags.byPath(id);

			if (property == null || !Flags.isEnabled(property) || ClaimHelper.flag(data, property, player.method_37908())) {
				continue;
			}

			if (id.equals(FlagIds.PVP)) {
				// PvP is never listed.
				continue;
			}

			if (!builder.isEmpty()) {
				builder.append(", ");
			}

			// An id such as allow_block_break would be listed as block break.
			builder.append(id.replace("allow_", "").replace('_', ' '));
		}

		return builder.toString();
	}
}
