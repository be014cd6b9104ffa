/*
 * Drives a single shared boss bar that shows one configured quest's global count against its
 * target. update computes the target from the loaded GlobalTask definitions and the count from
 * GlobalQuestTracker, then shows the bar to every online player. If alwaysVisible is off, it also
 * sets a hide time. tick checks that time, onJoin adds late joiners while the bar is visible, and
 * hide clears everything.
 */
package mirivio.ftbaddons.globalquests;

import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.util.HexIds;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_1259;
import net.minecraft.class_2561;
import net.minecraft.class_3213;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class GlobalBossBar {

    /**
     * Created lazily on the first successful update and then reused, so later updates only change
     * its text, progress, colour and style.
     */
    private static class_3213 bar;
    private static boolean visible;
    // -1 means no timed hide
    private static long hideAtTick = -1L;

    /**
     * The configurable names in the order of the enum constants, which is also the order the boss
     * bar packet sends them in. At runtime the constants carry intermediary names, so valueOf
     * cannot find them by these names.
     */
    private static final List<String> COLORS = List.of("PINK", "BLUE", "RED", "GREEN", "YELLOW", "PURPLE", "WHITE");
    private static final List<String> STYLES = List.of("PROGRESS", "NOTCHED_6", "NOTCHED_10", "NOTCHED_12", "NOTCHED_20");

    private GlobalBossBar() {}

    public static void update(MinecraftServer server) {
        AddonConfig.BossBarSection s = AddonConfig.get().globalQuests.bossBar;
        if (!s.enabled) {
            hide();
            return;
        }
        Long quest = HexIds.parse(s.questId);
        if (quest == null || ServerQuestFile.INSTANCE == null) {
            hide();
            return;
        }

        long target = 0L;
        for (Task task : ServerQuestFile.INSTANCE.getAllTasks()) {
            // Several GlobalTasks may track the same quest. The largest getMaxProgress among them
            // becomes the target.
            if (task instanceof GlobalTask g && QuestCompletionHandler.matchesQuestId(quest, g.getTrackedQuestId())) {
                target = Math.max(target, g.getMaxProgress());
            }
        }
        // getMaxProgress is at least 1, so 0 here means no matching GlobalTask exists, and the bar
        // is hidden.
        if (target <= 0L) {
            hide();
            return;
        }

        long count = GlobalQuestTracker.getInstance().getCount(quest);
        if (bar == null) {
            bar = new class_3213(class_2561.method_43473(), class_1259.class_1260.field_5785,
                    class_1259.class_1261.field_5795);
        }
        // The shown count is capped at the target. Count 150 with target 100 reads "<title>
        // 100/100".
        bar.method_5413(class_2561.method_43470(s.title + " " + Math.min(count, target) + "/" + target));
        // Count 25 with target 100 gives 0.25. The clamp keeps the value within 0 to 1 when the
        // count overshoots.
        bar.method_5408(Math.max(0f, Math.min(1f, (float) count / target)));
        bar.method_5416(parseColor(s.color));
        bar.method_5409(parseStyle(s.style));

        // Adds every player from the list, so each update also covers players that have been
        // hidden from the bar.
        for (class_3222 player : server.method_3760().method_14571()) bar.method_14088(player);
        bar.method_14091(true);
        visible = true;
        // With visibleSeconds 5, hideAtTick is the current value of server.method_3780() plus 100.
        // -1 disables the timed hide.
        hideAtTick = s.alwaysVisible ? -1L : server.method_3780() + s.visibleSeconds * 20L;
    }

    // per-tick countdown, cheap no-op while hidden
    public static void tick(MinecraftServer server) {
        if (visible && hideAtTick >= 0L && server.method_3780() >= hideAtTick) hide();
    }

    // show the bar to a joining player while it is visible
    public static void onJoin(class_3222 player) {
        if (bar != null && visible) bar.method_14088(player);
    }

    /**
     * Safe to call before any bar exists, because it always resets visible and hideAtTick.
     */
    public static void hide() {
        if (bar != null) {
            bar.method_14094();
            bar.method_14091(false);
        }
        visible = false;
        hideAtTick = -1L;
    }

    private static class_1259.class_1260 parseColor(String value) {
        try {
            return class_1259.class_1260.values()[COLORS.indexOf(value.toUpperCase(Locale.ROOT))];
        } catch (RuntimeException e) {
            return class_1259.class_1260.field_5785;
        }
    }

    private static class_1259.class_1261 parseStyle(String value) {
        try {
            return class_1259.class_1261.values()[STYLES.indexOf(value.toUpperCase(Locale.ROOT))];
        } catch (RuntimeException e) {
            return class_1259.class_1261.field_5795;
        }
    }
}
