/*
 * Runs the example host as a separate Java process on the test's class path, types commands into
 * its stdin and checks the replies it prints. run writes each given line, and for a null entry it
 * sends a bare /ftbaddons marker and reads output up to that marker's echo, so the between
 * callback runs only once the host has handled every earlier line. It then closes stdin, drains
 * the rest, and requires a zero exit within 60 seconds with no "Exception" in the text. The test
 * calls run twice on one config folder, editing the config file on disk mid-run the second time,
 * to check that counts survive a restart and that reload picks up the edit.
 */
package mirivio.ftbaddons;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** Runs the README's example as a user would, in its own JVM, on one run folder. */
class ExampleTest {
    /**
     * Quest id in the sixteen-digit hex form the commands take; the replies print it without the
     * leading zeros, as 1000.
     */
    private static final String QUEST = "0000000000001000";

    /** Starts the example; each line is sent on stdin, and before a line of null the run waits for the output so far. */
    private static String run(Path config, Runnable between, String... lines) throws Exception {
        // The child gets the test JVM's class path, and merging stderr into stdout lets one reader
        // collect everything, so the Exception check also sees stack traces.
        Process process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
                "host.ExampleHost", config.toString()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        StringBuilder text = new StringBuilder();
        Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line == null) {
                // The host echoes each command as "> " plus the line, so reading until ">
                // /ftbaddons" guarantees every earlier command's reply has been read before
                // between runs.
                in.write("/ftbaddons\n");
                in.flush();
                // If the stream ends before the echo, readLine returns null and the loop stops
                // instead of blocking.
                for (String read; (read = out.readLine()) != null && !read.equals("> /ftbaddons"); ) text.append(read).append('\n');
                // between is only called for a null line, so a caller with no null line may pass
                // null, as the first run does.
                between.run();
            } else {
                // Plain lines are only buffered; they reach the host at the next marker's flush or
                // when stdin is closed.
                in.write(line + "\n");
            }
        }
        // Closing stdin ends the host's input; the drain below stops only when the host exits and
        // closes its output.
        in.close();
        for (String read; (read = out.readLine()) != null; ) text.append(read).append('\n');
        // waitFor returns false if the host is still running after 60 seconds, which fails the
        // test.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // The transcript is the failure message, so a bad exit shows what the host printed.
        assertEquals(0, process.exitValue(), text.toString());
        assertFalse(text.toString().contains("Exception"), text.toString());
        return text.toString();
    }

    @Test
    void commandsThroughTheExampleAndARestart(@TempDir Path dir) throws Exception {
        Path config = dir.resolve("config");
        // First run on a fresh folder: status, set/get/top/history on one quest, a bad id, a
        // negative count, templates, a migration dry run, the gui command and an unknown command.
        String first = run(config, null, "/ftbaddons status",
                "/ftbaddons global set " + QUEST + " 40",
                "/ftbaddons global get " + QUEST,
                "/ftbaddons global top " + QUEST,
                "/ftbaddons global history",
                "/ftbaddons global get zz",
                "/ftbaddons global set " + QUEST + " -1",
                "/ftbaddons template list",
                "/ftbaddons template apply private_base",
                "/ftbaddons template apply nosuch",
                "/ftbaddons nosharing migrate dryrun",
                "/ftbaddons gui",
                "/nosuch");
        for (String module : new String[]{"Chunk flags: active", "Quest no sharing: active", "Global quests: active",
                "Strict mixins: false", "Global task 2001: tracks quest 1000"}) {
            assertTrue(first.contains(module), module);
        }
        assertTrue(first.contains("Quest 1000: count 40, contributors 0, tracked by 1 global task(s)"));
        assertTrue(first.contains("No contributions recorded for 1000"));
        assertTrue(first.contains("No milestones recorded yet"));
        assertTrue(first.contains("Invalid quest id"));
        assertTrue(first.contains("Long must not be less than 0, found -1"));
        assertTrue(first.contains("Templates: public_hub, private_base, event_arena, visitor"));
        assertTrue(first.contains("Applied template private_base ("));
        assertTrue(first.contains("Unknown template nosuch"));
        assertTrue(first.contains("Dry run: 0 parties, 0 members, 0 progress entries, 0 completions"));
        assertTrue(first.contains("[screen] opened with [modules, flagDefaults, disabledFlags, global, history]"));
        assertTrue(first.contains("Unknown or incomplete command"));
        // This counts file is what the second run must load to report count 40 again.
        assertTrue(Files.exists(dir.resolve("world/ftbquests/globaltracker_counts.json")));

        Path file = config.resolve("ftbaddons.json");
        // Second run: the get and first status run with strictMixins false, the null line waits
        // for them, the callback rewrites the file on disk to true, and status after reload must
        // show true.
        String second = run(config, () -> {
            try {
                Files.writeString(file, Files.readString(file).replace("\"strictMixins\": false", "\"strictMixins\": true"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }, "/ftbaddons global get " + QUEST, "/ftbaddons status", null, "/ftbaddons reload", "/ftbaddons status",
                "/ftbaddons global reset " + QUEST, "/ftbaddons global get " + QUEST);
        // Count 40 set in the first run is read back after the restart.
        assertTrue(second.contains("Quest 1000: count 40,"), second);
        // Comparing positions in the transcript proves false was printed before the reload echo
        // and true after it.
        int reload = second.indexOf("> /ftbaddons reload");
        int before = second.indexOf("Strict mixins: false");
        assertTrue(before >= 0 && before < reload, second);
        assertTrue(second.indexOf("Strict mixins: true") > reload, second);
        // After reset the same quest reports count 0.
        assertTrue(second.contains("Quest 1000: count 0,"));
    }
}
