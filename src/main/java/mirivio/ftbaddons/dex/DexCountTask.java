/*
 * A quest task whose progress is the player's valid caught or shiny-caught count from a dex
 * snapshot, or that count as a whole percent of the dex total. Its three settings are edited in
 * the client config screen, saved to NBT and sent over the network in the same order, and each
 * path floors target at 1.
 */
package mirivio.ftbaddons.dex;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.TaskType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_7225;
import net.minecraft.class_9129;

/**
 * Completes when a player's valid caught / shiny-caught Pokémon count (or the
 * corresponding percent of the dex) reaches a target. When {@code percent} is
 * enabled the target is clamped to 100 and progress is converted via
 * {@link DexBridge#percentOf}.
 */
public class DexCountTask extends DexTask {

    /** Target count, or target percent when {@link #percent} is true. */
    private long target = 10L;

    /** If true, {@link #target} is a percentage of the full dex (1..100). */
    private boolean percent = false;

    /** If true, count shiny-caught species; otherwise caught species. */
    private boolean shiny = false;

    public DexCountTask(long id, Quest quest) {
        super(id, quest);
    }

    @Override
    public TaskType getType() {
        return DexTasksModule.COUNT;
    }

    /** Percent targets are clamped to 100; raw targets are floored at 1. */
    @Override
    public long getMaxProgress() {
        // Percent mode caps at 100, so a target of 250 still completes at 100%; a target of 0
        // becomes 1 in either mode.
        return percent ? Math.max(1L, Math.min(100L, target))
                : Math.max(1L, target);
    }

    @Override
    public String formatMaxProgress() {
        // The "%" suffix only changes what is shown; stored progress stays the plain number from
        // evaluate.
        return percent ? getMaxProgress() + "%"
                : super.formatMaxProgress();
    }

    @Override
    public String formatProgress(TeamData teamData, long progress) {
        return percent ? progress + "%"
                : super.formatProgress(teamData, progress);
    }

    @Override
    protected long evaluate(DexBridge.Snapshot snapshot) {
        int count = shiny ? snapshot.validShiny() : snapshot.validCaught();
        // In percent mode, 512 valid caught out of 1025 gives 49; DexTask.submitTask then caps the
        // value at getMaxProgress.
        return percent ? DexBridge.percentOf(count, snapshot.total()) : count;
    }

    @Override
    public class_2561 getAltTitle() {
        // A translation key plus an English fallback used when the key has no translation.
        return class_2561.method_48321(
                shiny ? "ftbquests.task.ftbaddons.dex_count_shiny"
                        : "ftbquests.task.ftbaddons.dex_count",
                shiny ? "Shiny Dex Progress" : "Dex Progress");
    }

    @Override
    @Environment(EnvType.CLIENT)
    public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        // The setter floors at 1 on top of the editor's own range.
        config.addLong("target", target, v -> target = Math.max(1L, v),
                10L, 1L, Long.MAX_VALUE);
        config.addBool("percent", percent, v -> percent = v, false);
        config.addBool("shiny", shiny, v -> shiny = v, false);
    }

    @Override
    public void writeData(class_2487 nbt, class_7225.class_7874 provider) {
        super.writeData(nbt, provider);
        nbt.method_10544("target", target);
        nbt.method_10556("percent", percent);
        nbt.method_10556("shiny", shiny);
    }

    @Override
    public void readData(class_2487 nbt, class_7225.class_7874 provider) {
        super.readData(nbt, provider);
        // A missing key gives the default 10 rather than 0; missing booleans read as false.
        target = nbt.method_10545("target") ? Math.max(1L, nbt.method_10537("target")) : 10L;
        percent = nbt.method_10577("percent");
        shiny = nbt.method_10577("shiny");
    }

    @Override
    public void writeNetData(class_9129 buffer) {
        super.writeNetData(buffer);
        // Field order must match readNetData exactly, since the buffer carries no field names.
        buffer.method_10791(target);
        buffer.method_52964(percent);
        buffer.method_52964(shiny);
    }

    @Override
    public void readNetData(class_9129 buffer) {
        super.readNetData(buffer);
        // Floored again on receipt, so getMaxProgress stays at 1 or more whatever value arrives.
        target = Math.max(1L, buffer.method_10792());
        percent = buffer.readBoolean();
        shiny = buffer.readBoolean();
    }
}
