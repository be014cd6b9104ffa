/*
 * Starts the mod as Fabric would, instantiating the first main entrypoint listed in
 * fabric.mod.json with the config folder set to a temporary directory, then checks that a
 * non-empty ftbaddons.json was written there and that standard error logged each of the six
 * modules as enabled or disabled.
 */
package mirivio.ftbaddons;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ModInitializer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class StartupTest {
    @Test
    void mainEntrypointWritesDefaultsAndLogsEveryModule(@TempDir Path dir) throws Exception {
        // Left set afterwards, so later code in the same JVM sees this folder unless it sets its
        // own, as TestHost.start does.
        System.setProperty("fabric.configDir", dir.toString());
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        String main = mod.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The module lines are read from System.err, so the check holds only while the logger
        // writes there; finally restores the previous stream even if initialization throws.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            ((ModInitializer) Class.forName(main).getDeclaredConstructor().newInstance()).onInitialize();
        } finally {
            System.setErr(err);
        }

        JsonObject config = JsonParser.parseString(Files.readString(dir.resolve("ftbaddons.json"))).getAsJsonObject();
        assertFalse(config.keySet().isEmpty());
        String text = log.toString(StandardCharsets.UTF_8);
        for (String module : new String[]{"chunk flags", "quest no sharing", "global quests", "cobblemon rewards",
                "visit spot task", "dex tasks"}) {
            // (?s) lets .* cross line breaks, so each module line may appear anywhere in the
            // output.
            assertTrue(text.matches("(?s).*Module " + module + ": (enabled|disabled).*"), module + " in " + text);
        }
    }
}
