/*
 * Shared base of the dex tasks: FTB Quests calls submitTask on a tick interval and at login, and
 * submitTask takes a DexBridge snapshot, asks the subclass's evaluate for a value and raises team
 * progress to it. Progress only moves up, so a lower dex count never lowers a task.
 */
package mirivio.ftbaddons.dex;

import mirivio.ftbaddons.config.AddonConfig;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;

import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * Common base for the Pokédex-backed tasks. Provides the periodic auto-check
 * and login re-check shared by every dex task type; subclasses implement
 * {@link #evaluate} and {@link #getType()}.
 */
public abstract class DexTask extends Task {

    protected DexTask(long id, Quest quest) {
        super(id, quest);
    }

    /**
     * Computes the player's current progress for this task from a dex
     * snapshot.
     */
    protected abstract long evaluate(DexBridge.Snapshot snapshot);

    /** Periodic auto-check, cadence taken from the config. */
    @Override
    public int autoSubmitOnPlayerTick() {
        // Read from config on every call, so a config reload changes the check interval.
        return AddonConfig.get().dexTasks.checkIntervalTicks;
    }

    /** Re-check immediately on login so already-met progress completes fast. */
    @Override
    public boolean checkOnLogin() {
        return true;
    }

    /**
     * Advances this task's progress to the player's current dex-derived value,
     * capped to {@link #getMaxProgress()}. No-op if the task is already
     * completed, the bridge is unavailable, or progress would not move.
     */
    @Override
    public void submitTask(TeamData teamData, class_3222 player,
                           class_1799 craftedItem) {
        // Skips tasks already completed and those for which checkTaskSequence returns false.
        if (teamData.isCompleted(this) || !checkTaskSequence(teamData)) {
            return;
        }

        DexBridge.Snapshot snapshot = DexBridge.snapshot(player);
        if (snapshot == null) {
            return; // bridge unavailable — leave progress untouched
        }

        // The cap lets evaluate overshoot: 12 caught against a target of 10 stores 10.
        long value = Math.min(evaluate(snapshot), getMaxProgress());
        // Only a strictly higher value is written, so unchanged progress causes no write and a
        // lower value never resets it.
        if (value > teamData.getProgress(this)) {
            teamData.setProgress(this, value);
        }
    }
}
