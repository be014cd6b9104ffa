/*
 * Connects chunk-flag protection to server events. It contributes flag properties to FTB Teams,
 * lets DamageRules veto damage, and reacts to entities as they load. At the end of every server
 * tick it runs the flight, entity and notification rules. When a player disconnects, it clears the
 * per-player state those rules keep.
 */
package mirivio.ftbaddons.chunks;

import mirivio.ftbaddons.chunks.rules.DamageRules;
import mirivio.ftbaddons.chunks.rules.EntityRules;
import mirivio.ftbaddons.chunks.rules.FlightRules;
import mirivio.ftbaddons.chunks.rules.NotificationRules;

import dev.ftb.mods.ftbteams.api.event.TeamEvent;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

public final class ChunksModule {
    private ChunksModule() {
    }

    public static void init() {
        TeamEvent.COLLECT_PROPERTIES.register(Flags::collect);

        ServerLivingEntityEvents.ALLOW_DAMAGE.register(DamageRules::allowDamage);

        ServerEntityEvents.ENTITY_LOAD.register(EntityRules::onLoad);

        // One lambda runs all three rule ticks, so each tick they run in a fixed order: flight,
        // then entities, then notifications.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            FlightRules.tick(server);
            EntityRules.tick(server);
            NotificationRules.tick(server);
        });

        // On disconnect, flight is restored first. The player's UUID is then dropped from
        // ClaimHelper's deny-message cooldown map and from NotificationRules, so those entries do
        // not build up for departed players.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            FlightRules.restore(handler.method_32311());
            ClaimHelper.forget(handler.method_32311().method_5667());
            NotificationRules.forget(handler.method_32311().method_5667());
        });
    }
}
