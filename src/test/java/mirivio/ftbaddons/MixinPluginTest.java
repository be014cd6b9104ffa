/*
 * Builds the mixin plugin named in the mod's mixin JSON and drives it the way the Mixin framework
 * would. shouldApplyMixin is asked about every listed mixin with the explosion hook turned off,
 * and postApply is given hand-built class nodes with and without a handler call, which MixinHealth
 * records as applied or degraded, including strict mode, where a degraded result throws. The
 * status command must then report these results.
 */
package mirivio.ftbaddons;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.mixin.AddonMixinPlugin;
import mirivio.ftbaddons.util.MixinHealth;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** The mixin config's plugin as the Mixin host drives it, and what status then reports. */
class MixinPluginTest {
    /**
     * Builds a class with one method; the single call instruction added when injected is the only
     * difference between the applied and degraded cases below.
     */
    private static ClassNode target(boolean injected) {
        ClassNode node = new ClassNode();
        MethodNode method = new MethodNode(Opcodes.ACC_PUBLIC, "run", "()V", null, null);
        if (injected) {
            method.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, "Target", "handler$zza000$ftbaddons$hook", "()V"));
        }
        node.methods.add(method);
        return node;
    }

    @Test
    void pluginSkipsMixinsOfAbsentModsAndReportsInjections(@TempDir Path dir) throws Exception {
        MinecraftServer server = TestHost.start(dir);
        JsonObject config;
        try (InputStreamReader in = new InputStreamReader(
                MixinPluginTest.class.getResourceAsStream("/ftbaddons.mixins.json"), StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(in).getAsJsonObject();
        }
        // The plugin class is taken from the JSON's "plugin" key, so the test follows whatever the
        // config names.
        AddonMixinPlugin plugin = (AddonMixinPlugin) Class.forName(config.get("plugin").getAsString()).getDeclaredConstructor().newInstance();
        // With the explosion hook off, ExplosionMixin must be among the skipped.
        AddonConfig.get().chunkFlags.explosionHook = false;
        List<String> skipped = new ArrayList<>();
        for (JsonElement name : config.getAsJsonArray("mixins")) {
            // The full mixin name is the config package plus the listed entry.
            String mixin = config.get("package").getAsString() + "." + name.getAsString();
            if (!plugin.shouldApplyMixin("Target", mixin)) skipped.add(name.getAsString());
        }
        // The expected list follows the order of the JSON's mixins array.
        assertEquals(List.of("chunks.ExplosionMixin", "nosharing.compat.cobblemon.CobblemonEventHandlerMixin",
                "nosharing.compat.cobblemon.CobblemonTaskMixin", "nosharing.compat.mqt.MqtTeamDataLookupMixin"), skipped,
                "a switched-off hook and the compat mixins of mods the loader does not have");

        // FireBlockMixin gets a node with the handler call and is applied; ItemEntityMixin gets
        // one without and is degraded, making the degraded count 1.
        plugin.postApply("net.minecraft.class_2358", target(true), "mirivio.ftbaddons.mixin.chunks.FireBlockMixin", null);
        plugin.postApply("net.minecraft.class_1542", target(false), "mirivio.ftbaddons.mixin.chunks.ItemEntityMixin", null);
        assertEquals("applied", MixinHealth.snapshot().get("chunks.FireBlockMixin"));
        assertEquals(1, MixinHealth.degradedCount());
        // With strict mode on, a degraded result throws instead of only being recorded; it is
        // switched off again so status reports false.
        AddonConfig.get().mixins.strictMixins = true;
        assertThrows(IllegalStateException.class, () -> plugin.postApply("net.minecraft.class_1684", target(false),
                "mirivio.ftbaddons.mixin.chunks.EnderPearlMixin", null));
        AddonConfig.get().mixins.strictMixins = false;

        CommandRegistrationCallback.EVENT.invoker().register(server.commandManager.method_9235(), null, class_2170.class_5364.DEDICATED);
        // A player built directly, not joined, with level 4 so the command is allowed.
        class_3222 admin = new class_3222(server, server.worlds.get(0), new GameProfile(UUID.randomUUID(), "Admin"));
        admin.permissionLevel = 4;
        server.commandManager.method_44252(admin.method_5671(), "/ftbaddons status");
        String status = String.join("\n", admin.messages);
        assertTrue(status.contains("Strict mixins: false, degraded mixins: 2"), status);
        assertTrue(status.contains("  chunks.ExplosionMixin: skipped"), status);
        // A degraded entry names the target class the injection was missing from.
        assertTrue(status.contains("  chunks.ItemEntityMixin: DEGRADED (no injection landed in net.minecraft.class_1542)"), status);
    }
}
