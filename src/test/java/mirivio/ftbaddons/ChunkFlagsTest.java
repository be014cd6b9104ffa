/*
 * Checks each claim flag at the point where the mod meets the game. These points are Fabric
 * events, the end-of-tick pass, rule classes called directly, and mixin handler methods invoked
 * through TestHost.handler with hand-built callback infos. One server serves the whole class.
 * Owner's team claims the chunk holding CLAIMED and Ally is on that claim's ally list. Visitor has
 * no tie to the claim, and Bypass passes a registered permission check for Perms.BYPASS. Most
 * flags go through assertEnforced: it sets the team property off and then on around a predicate
 * that performs the action and reports whether it was allowed, then restores the property's
 * default.
 */
package mirivio.ftbaddons;

import com.mojang.authlib.GameProfile;
import dev.architectury.event.EventResult;
import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.Protection;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.event.TeamCollectPropertiesEvent;
import dev.ftb.mods.ftbteams.api.event.TeamEvent;
import dev.ftb.mods.ftbteams.api.property.BooleanProperty;
import me.lucko.fabric.api.permissions.v0.PermissionCheckEvent;
import mirivio.ftbaddons.chunks.ClaimHelper;
import mirivio.ftbaddons.chunks.Flags;
import mirivio.ftbaddons.chunks.rules.ExplosionRules;
import mirivio.ftbaddons.chunks.rules.ItemRules;
import mirivio.ftbaddons.chunks.rules.TeleportRules;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.config.Perms;
import mirivio.ftbaddons.mixin.chunks.ClaimedChunkManagerMixin;
import mirivio.ftbaddons.mixin.chunks.FTBChunksMixin;
import mirivio.ftbaddons.mixin.chunks.FireBlockMixin;
import mirivio.ftbaddons.mixin.chunks.GameRulesMixin;
import mirivio.ftbaddons.mixin.chunks.WorldTickMixin;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1429;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiPredicate;

import static org.junit.jupiter.api.Assertions.*;

/** The claim flags through the hooks the host calls: events, the end-of-tick rules and the mixin handlers. */
class ChunkFlagsTest {
    /**
     * Zombie and cow entity types and a stone item, built from their ids for the mobs, animals and
     * stacks the tests create.
     */
    private static final class_1299<class_1308> ZOMBIE = new class_1299<>("minecraft:zombie");
    private static final class_1299<class_1429> COW = new class_1299<>("minecraft:cow");
    private static final class_1792 STONE = new class_1792("minecraft:stone");
    /** Chunk 0,0 of the overworld is claimed by Owner's team; chunk 12,12 is not claimed. */
    private static final class_2338 CLAIMED = new class_2338(8, 64, 8), UNCLAIMED = new class_2338(200, 64, 200);
    @TempDir
    static Path dir;
    private static MinecraftServer server;
    private static class_3218 world;
    private static Team ownerTeam;
    /**
     * Owner, Ally and Bypass are the trusted actors assertEnforced tries; Visitor is the one
     * expected to be refused.
     */
    private static class_3222 owner, ally, visitor, bypasser;

    @BeforeAll
    static void start() {
        server = TestHost.start(dir);
        world = server.worlds.get(0);
        owner = TestHost.player(server, "Owner");
        ally = TestHost.player(server, "Ally");
        visitor = TestHost.player(server, "Visitor");
        bypasser = TestHost.player(server, "Bypass");
        // Setup fails here if TestHost.player gave Owner no team.
        ownerTeam = FTBTeamsAPI.api().getManager().getTeamForPlayerID(owner.method_5667()).orElseThrow();
        ChunkTeamData claim = new ChunkTeamData(ownerTeam);
        claim.allies.add(ally.method_5667());
        // CLAIMED at x 8, z 8 lies in chunk 0,0 (8 >> 4 = 0); UNCLAIMED at 200 lies in chunk
        // 12,12, which nobody claims.
        FTBChunksAPI.api().getManager().claim(new ChunkDimPos(world, CLAIMED), claim);
        // The permission mod's part: one player holds the bypass node.
        PermissionCheckEvent.EVENT.register((source, node) -> source instanceof class_2168 s && s.entity == bypasser
                && node.equals(Perms.BYPASS) ? TriState.TRUE : TriState.DEFAULT);
    }

    /**
     * Passes the block's centre x and z (CLAIMED gives 8.5, 64, 8.5) to method_5859 and returns
     * the entity, so creating and placing it fit in one expression.
     */
    private static <T extends net.minecraft.class_1297> T at(T entity, class_2338 pos) {
        entity.method_5859(pos.x() + 0.5, pos.y(), pos.z() + 0.5);
        return entity;
    }

    /**
     * With the flag off in Owner's claim the visitor is refused; on, outside the claim, and (where
     * the rule has an actor) for a member, an ally or a bypass holder, the action is allowed.
     */
    private static void assertEnforced(BooleanProperty flag, boolean hasActor, BiPredicate<class_3222, class_2338> allowed) {
        String id = Flags.pathOf(flag);
        // The finally sets the flag back to its default even when an assertion fails, so later
        // tests start from the default.
        try {
            ownerTeam.setProperty(flag, false);
            assertFalse(allowed.test(visitor, CLAIMED), id + " off refuses a visitor");
            // Still with the flag off, so the refusal above is shown to come from the claim and
            // not from the flag alone.
            assertTrue(allowed.test(visitor, UNCLAIMED), id + " does not apply outside claims");
            // Rules passed with hasActor false have predicates that never use the actor, so
            // trusted players are tried only where it matters.
            if (hasActor) {
                for (class_3222 trusted : List.of(owner, ally, bypasser)) {
                    assertTrue(allowed.test(trusted, CLAIMED), id + " allows " + trusted.method_7334().getName());
                }
            }
            ownerTeam.setProperty(flag, true);
            assertTrue(allowed.test(visitor, CLAIMED), id + " on allows a visitor");
        } finally {
            ownerTeam.setProperty(flag, flag.getDefaultValue());
        }
    }

    private static boolean damage(net.minecraft.class_1309 victim, class_3222 attacker) {
        // Asks ALLOW_DAMAGE whether 1 point of damage from a source built on the attacker may
        // land; true means allowed.
        return ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(victim, new class_1282(attacker), 1f);
    }

    @Test
    void teamsCollectTheEnabledFlagsAndTheMessages() {
        TeamCollectPropertiesEvent event = new TeamCollectPropertiesEvent();
        TeamEvent.COLLECT_PROPERTIES.invoker().accept(event);
        // 15 = 13 flags plus the enter and leave messages; the default pvpMode keeps allow_pvp
        // out.
        assertEquals(15, event.properties.size(), "13 flags (allow_pvp is off unless pvpMode is CLAIM_ONLY) and 2 messages");
        assertFalse(event.properties.contains(Flags.ALLOW_PVP));
        assertTrue(event.properties.contains(Flags.ENTER_MESSAGE) && event.properties.contains(Flags.LEAVE_MESSAGE));
    }

    @Test
    void damageEventAppliesHurtFlagsAndClaimOnlyPvp() {
        assertEnforced(Flags.ALLOW_HURT_PLAYERS, true,
                (actor, pos) -> damage(at(new class_3222(server, world, new GameProfile(UUID.randomUUID(), "Victim")), pos), actor));
        assertEnforced(Flags.ALLOW_HURT_ENTITIES, true, (actor, pos) -> damage(at(new class_1308(ZOMBIE, world), pos), actor));

        // pvpMode is changed on the live config; the finally restores OFF and sets the flag to
        // false.
        AddonConfig.get().chunkFlags.pvpMode = "CLAIM_ONLY";
        try {
            class_3222 victim = at(new class_3222(server, world, new GameProfile(UUID.randomUUID(), "Victim")), CLAIMED);
            ownerTeam.setProperty(Flags.ALLOW_PVP, false);
            // In this mode Owner, a member of the claiming team, is refused inside their own
            // claim.
            assertFalse(damage(victim, owner), "in claim-only mode the flag binds members too");
            assertTrue(damage(victim, bypasser));
            ownerTeam.setProperty(Flags.ALLOW_PVP, true);
            assertTrue(damage(victim, visitor));
            // The same victim moved out of the claim: with the flag on, visitor damage is still
            // refused there.
            assertFalse(damage(at(victim, UNCLAIMED), visitor), "no PvP outside claims");
        } finally {
            AddonConfig.get().chunkFlags.pvpMode = "OFF";
            ownerTeam.setProperty(Flags.ALLOW_PVP, false);
        }
    }

    @Test
    void endOfTickTakesFlightAndRemovesForeignMobsOnLoad() {
        assertEnforced(Flags.ALLOW_FLIGHT, true, (actor, pos) -> {
            at(actor, pos);
            // Both ability fields are set before the tick; the result is field_7478 as the
            // end-of-tick rule leaves it inside the claim.
            actor.method_31549().field_7478 = true;
            actor.method_31549().field_7479 = true;
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            boolean allowed = actor.method_31549().field_7478;
            at(actor, UNCLAIMED);
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            assertTrue(actor.method_31549().field_7478, "flight comes back on leaving the claim");
            // The DISCONNECT event runs after every check, so each actor's next check starts as a
            // fresh connection.
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(actor), server);
            return allowed;
        });
        assertEnforced(Flags.ALLOW_FOREIGN_ENTITIES, false, (actor, pos) -> {
            // The check passes when method_31481 is still false after ENTITY_LOAD and one end
            // tick.
            class_1308 mob = at(new class_1308(ZOMBIE, world), pos);
            ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(mob, world);
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            return !mob.method_31481();
        });
    }

    @Test
    void explosionAndFireHandlersKeepProtectedBlocks() {
        assertEnforced(Flags.ALLOW_EXPLOSIONS, true, (actor, pos) -> {
            List<class_2338> affected = new ArrayList<>(List.of(pos));
            ExplosionRules.filter(world, affected, actor); // what ExplosionMixin passes at TAIL
            // filter edits the list in place; an empty list means the single position was
            // protected.
            return !affected.isEmpty();
        });
        assertEnforced(Flags.ALLOW_FIRE_SPREAD, false, (actor, pos) -> {
            // A cancellable info with no return value; the handler cancelling it means the burn is
            // stopped.
            CallbackInfo ci = new CallbackInfo("method_10196", true);
            // An anonymous instance of the mixin gives TestHost.handler an object to call the
            // named handler on, with the target's arguments followed by the callback info.
            TestHost.handler(new FireBlockMixin() { }, "ftbaddons$noBurn", world, pos, 1, new class_5819(), 0, ci);
            return !ci.isCancelled();
        });
    }

    @Test
    void mobGriefingGameRuleIsFalseWhileAMobInAProtectedClaimTicks() {
        assertEnforced(Flags.ALLOW_MOB_GRIEFING, false, (actor, pos) -> {
            class_1308 mob = at(new class_1308(ZOMBIE, world), pos);
            // The game-rule handler is asked about field_19388 while the mob sits between its
            // enter and exit tick handlers; it is asked again after exit, when no mob should
            // affect the answer.
            TestHost.handler(new WorldTickMixin() { }, "ftbaddons$enterEntity", null, mob, new CallbackInfo("method_18472", false));
            CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("method_8355", true, true);
            TestHost.handler(new GameRulesMixin() { }, "ftbaddons$claimMobGriefing", class_1928.field_19388, cir);
            TestHost.handler(new WorldTickMixin() { }, "ftbaddons$exitEntity", null, mob, new CallbackInfo("method_18472", false));
            CallbackInfoReturnable<Boolean> after = new CallbackInfoReturnable<>("method_8355", true, true);
            TestHost.handler(new GameRulesMixin() { }, "ftbaddons$claimMobGriefing", class_1928.field_19388, after);
            assertTrue(after.getReturnValueZ(), "no mob is ticking any more");
            return cir.getReturnValueZ();
        });
    }

    @Test
    void teleportAndItemRulesRefuseVisitorsOnce() {
        assertEnforced(Flags.ALLOW_TELEPORT_IN, true, (actor, pos) -> !TeleportRules.blocked(actor, world, pos));
        // Each item check gets a fresh stone stack, so a refused drop or pickup in one call
        // doesn't change the next.
        assertEnforced(Flags.ALLOW_ITEM_PICKUP, true,
                (actor, pos) -> !ItemRules.pickupBlocked(actor, at(new class_1542(world, new class_1799(STONE, 1)), pos)));
        assertEnforced(Flags.ALLOW_ITEM_DROP, true, (actor, pos) -> !ItemRules.dropBlocked(at(actor, pos), new class_1799(STONE, 1)));
        assertTrue(visitor.method_31548().main.contains(null), "a refused drop went back into the inventory");

        // Visitor's remembered state is dropped first, so the two refusals below fall inside one
        // fresh cooldown and exactly one action-bar line is expected.
        ClaimHelper.forget(visitor.method_5667());
        visitor.messages.clear();
        ownerTeam.setProperty(Flags.ALLOW_TELEPORT_IN, false);
        TeleportRules.blocked(visitor, world, CLAIMED);
        TeleportRules.blocked(visitor, world, CLAIMED);
        ownerTeam.setProperty(Flags.ALLOW_TELEPORT_IN, true);
        assertEquals(List.of("[action bar] You can't teleport into this claim"), visitor.messages, "once per cooldown");
    }

    @Test
    void interactionHandlersDecideContainersBlocksAndAnimals() {
        // Two block states that differ only in their boolean argument: the chest is used for
        // allow_containers and the lever for allow_block_interact.
        class_2680 chest = new class_2680(java.util.Set.of(), true), lever = new class_2680(java.util.Set.of(), false);
        for (var flag : Map.of(Flags.ALLOW_CONTAINERS, chest, Flags.ALLOW_BLOCK_INTERACT, lever).entrySet()) {
            assertEnforced(flag.getKey(), true, (actor, pos) -> {
                world.blocks.put(pos, flag.getValue());
                CallbackInfoReturnable<EventResult> cir = new CallbackInfoReturnable<>("blockRightClick", true);
                TestHost.handler(new FTBChunksMixin() { }, "ftbaddons$blockRightClick", actor, class_1268.field_5808, pos, class_2350.UP, cir);
                // interruptFalse means the click was refused; any other return lets it through.
                return cir.getReturnValue() != EventResult.interruptFalse();
            });
        }
        assertEnforced(Flags.ALLOW_ANIMAL_INTERACT, true, (actor, pos) -> {
            CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("shouldPreventInteraction", true);
            TestHost.handler(new ClaimedChunkManagerMixin() { }, "ftbaddons$entityInteract", actor, class_1268.field_5808, pos,
                    Protection.INTERACT_ENTITY, at(new class_1429(COW, world), pos), cir);
            // A TRUE return means interaction is prevented; a missing value counts as allowed.
            return !Boolean.TRUE.equals(cir.getReturnValue());
        });
    }

    @Test
    void dimensionOverrideWinsOverTheTeamAndTheDefault() {
        // An override for the overworld beats both the config default and the team property:
        // teleporting in stays blocked while both of those allow it.
        AddonConfig.get().chunkFlags.dimensionOverrides.put("minecraft:overworld", Map.of("allow_teleport_in", false));
        try {
            assertTrue(AddonConfig.get().chunkFlags.getDefault("allow_teleport_in"));
            assertTrue(TeleportRules.blocked(visitor, world, CLAIMED));
            ownerTeam.setProperty(Flags.ALLOW_TELEPORT_IN, true);
            assertTrue(TeleportRules.blocked(visitor, world, CLAIMED));
        } finally {
            AddonConfig.get().chunkFlags.dimensionOverrides.clear();
            ownerTeam.setProperty(Flags.ALLOW_TELEPORT_IN, true);
        }
        // Once the finally has cleared every override, the same teleport passes.
        assertFalse(TeleportRules.blocked(visitor, world, CLAIMED));
    }

    @Test
    void templateApplySetsTheCallersTeamFlags() {
        // The command tree is registered here, because this class's setup does not register it.
        CommandRegistrationCallback.EVENT.invoker().register(server.commandManager.method_9235(), null, class_2170.class_5364.DEDICATED);
        Map<String, Boolean> template = AddonConfig.get().chunkFlags.templates.get("private_base");
        try {
            server.commandManager.method_44252(owner.method_5671(), "/ftbaddons template apply private_base");
            // Each flag the template names must now hold the template's value on Owner's team.
            template.forEach((id, value) -> assertEquals(value, ownerTeam.getProperty(Flags.byPath(id)), id));
            ownerTeam.setProperty(Flags.ALLOW_FLIGHT, !template.get("allow_flight"));
            // An unknown template name changes nothing and tells the caller, shown by the flipped
            // allow_flight keeping its value.
            server.commandManager.method_44252(owner.method_5671(), "/ftbaddons template apply nosuch");
            assertEquals(!template.get("allow_flight"), ownerTeam.getProperty(Flags.ALLOW_FLIGHT));
            assertTrue(owner.messages.get(owner.messages.size() - 1).startsWith("Unknown template nosuch"), owner.messages.toString());
        } finally {
            // Only the flags the template names are put back to their defaults.
            template.keySet().forEach(id -> ownerTeam.setProperty(Flags.byPath(id), Flags.byPath(id).getDefaultValue()));
        }
    }
}
