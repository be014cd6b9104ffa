/*
 * Holds the string ids of the fourteen chunk flags. These strings key the template and
 * dimension-override maps in AddonConfig and serve as the case labels in getDefault and
 * setDefault, which needs compile-time constants.
 */
package mirivio.ftbaddons.config;

import java.util.List;

public final class FlagIds {

	/**
	 * These strings end up in saved JSON maps, so changing one leaves existing entries keyed by an
	 * id that no longer matches.
	 */
	public static final String CONTAINERS = "allow_containers";
	public static final String BLOCK_INTERACT = "allow_block_interact";
	public static final String ANIMAL_INTERACT = "allow_animal_interact";
	public static final String HURT_ENTITIES = "allow_hurt_entities";
	public static final String HURT_PLAYERS = "allow_hurt_players";
	public static final String FLIGHT = "allow_flight";
	public static final String FOREIGN_ENTITIES = "allow_foreign_entities";
	public static final String EXPLOSIONS = "allow_explosions";
	public static final String FIRE_SPREAD = "allow_fire_spread";
	public static final String MOB_GRIEFING = "allow_mob_griefing";
	public static final String PVP = "allow_pvp";
	public static final String TELEPORT_IN = "allow_teleport_in";
	public static final String ITEM_PICKUP = "allow_item_pickup";
	public static final String ITEM_DROP = "allow_item_drop";

	/**
	 * Immutable, and in the same order as the getDefault and setDefault switches; a new flag must
	 * be added to all three.
	 */
	public static final List<String> ALL = List.of(
			CONTAINERS, BLOCK_INTERACT, ANIMAL_INTERACT, HURT_ENTITIES, HURT_PLAYERS, FLIGHT,
			FOREIGN_ENTITIES, EXPLOSIONS, FIRE_SPREAD, MOB_GRIEFING, PVP, TELEPORT_IN,
			ITEM_PICKUP, ITEM_DROP
	);

	private FlagIds() {
	}
}
