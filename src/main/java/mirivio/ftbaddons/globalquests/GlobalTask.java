/*
 * Defines a quest task type configured by a tracked quest id, an optional milestone quest id, a
 * target count and a few reward options. The same fields are handled four ways: edited through the
 * config group, saved to and loaded from NBT, and written to and read from the network buffer. The
 * readers and setters keep the target at 1 or more and the minimum contribution at 0 or more.
 * getMaxProgress gives other classes the target, which they use as the goal for the global count.
 */
package mirivio.ftbaddons.globalquests;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_7225;
import net.minecraft.class_9129;

public class GlobalTask extends Task {

    /**
     * Kept as a string and resolved elsewhere. An empty string means no quest is set.
     */
    private String trackedQuestId = "";
    private String milestoneQuestId = "";
    private long targetCount = 1;
    private boolean autoReset = false;
    /**
     * Has no setter, and neither do rewardOncePerPlayer and announcement. They change only through
     * the config group, readData and readNetData.
     */
    private long minContribution = 0;
    private boolean rewardOncePerPlayer = false;
    private String announcement = "";

    public GlobalTask(long id, Quest quest) {
        super(id, quest);
    }

    @Override
    public TaskType getType() {
        return GlobalQuestsModule.GLOBAL_TASK_TYPE;
    }

    @Override
    public long getMaxProgress() {
        // Still returns at least 1 even if targetCount was set below that, so callers never divide
        // by zero.
        return Math.max(1, targetCount);
    }

    public String getTrackedQuestId() {
        return trackedQuestId;
    }

    public void setTrackedQuestId(String trackedQuestId) {
        // A null argument is stored as "", so the getter never returns null through this path.
        this.trackedQuestId = trackedQuestId != null ? trackedQuestId : "";
    }

    public String getMilestoneQuestId() {
        return milestoneQuestId;
    }

    public void setMilestoneQuestId(String milestoneQuestId) {
        this.milestoneQuestId = milestoneQuestId != null ? milestoneQuestId : "";
    }

    public long getTargetCount() {
        return targetCount;
    }

    public void setTargetCount(long targetCount) {
        // Values of 0 or less become 1.
        this.targetCount = Math.max(1, targetCount);
    }

    public boolean isAutoReset() {
        return autoReset;
    }

    public void setAutoReset(boolean autoReset) {
        this.autoReset = autoReset;
    }

    public long getMinContribution() {
        return minContribution;
    }

    public boolean isRewardOncePerPlayer() {
        return rewardOncePerPlayer;
    }

    public String getAnnouncement() {
        return announcement;
    }

    @Override
    public class_2561 getAltTitle() {
        return class_2561.method_48321("ftbquests.task.globaltracker.global_task", "Global Quest Objective");
    }

    @Override
    @Environment(EnvType.CLIENT)
    public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        // These lambdas assign the fields directly, skipping the setters' null handling.
        config.addString("tracked_quest_id", trackedQuestId, v -> trackedQuestId = v, "");
        config.addString("milestone_quest_id", milestoneQuestId, v -> milestoneQuestId = v, "");
        // The editor limits the target to a range from 1 to Long.MAX_VALUE, with 1 as the default.
        config.addLong("target_count", targetCount, v -> targetCount = v, 1, 1, Long.MAX_VALUE);
        config.addBool("auto_reset", autoReset, v -> autoReset = v, false);
        config.addLong("min_contribution", minContribution, v -> minContribution = v, 0, 0, Long.MAX_VALUE);
        config.addBool("reward_once_per_player", rewardOncePerPlayer, v -> rewardOncePerPlayer = v, false);
        config.addString("announcement", announcement, v -> announcement = v, "");
    }

    @Override
    public void writeData(class_2487 nbt, class_7225.class_7874 registries) {
        super.writeData(nbt, registries);
        // The keys here must match the ones readData looks up.
        nbt.method_10582("tracked_quest_id", trackedQuestId);
        nbt.method_10582("milestone_quest_id", milestoneQuestId);
        nbt.method_10544("target_count", targetCount);
        nbt.method_10556("auto_reset", autoReset);
        nbt.method_10544("min_contribution", minContribution);
        nbt.method_10556("reward_once_per_player", rewardOncePerPlayer);
        nbt.method_10582("announcement", announcement);
    }

    @Override
    public void readData(class_2487 nbt, class_7225.class_7874 registries) {
        super.readData(nbt, registries);
        // A missing key falls back to the field's default, so data written without these keys
        // still loads.
        trackedQuestId = nbt.method_10545("tracked_quest_id") ? nbt.method_10558("tracked_quest_id") : "";
        milestoneQuestId = nbt.method_10545("milestone_quest_id") ? nbt.method_10558("milestone_quest_id") : "";
        targetCount = nbt.method_10545("target_count") ? Math.max(1, nbt.method_10537("target_count")) : 1;
        // Read without a presence check, unlike the other fields.
        autoReset = nbt.method_10577("auto_reset");
        minContribution = nbt.method_10545("min_contribution") ? Math.max(0, nbt.method_10537("min_contribution")) : 0;
        rewardOncePerPlayer = nbt.method_10577("reward_once_per_player");
        announcement = nbt.method_10545("announcement") ? nbt.method_10558("announcement") : "";
    }

    @Override
    public void writeNetData(class_9129 buffer) {
        super.writeNetData(buffer);
        // The fields are written in a fixed order: string, string, long, boolean, long, boolean,
        // string. readNetData must read them in exactly this order.
        buffer.method_10814(trackedQuestId != null ? trackedQuestId : "");
        buffer.method_10814(milestoneQuestId != null ? milestoneQuestId : "");
        buffer.method_10791(targetCount);
        buffer.method_52964(autoReset);
        buffer.method_10791(minContribution);
        buffer.method_52964(rewardOncePerPlayer);
        buffer.method_10814(announcement != null ? announcement : "");
    }

    @Override
    public void readNetData(class_9129 buffer) {
        super.readNetData(buffer);
        trackedQuestId = buffer.method_19772();
        milestoneQuestId = buffer.method_19772();
        // Clamped like readData, so a received target below 1 becomes 1 and a negative
        // minContribution becomes 0.
        targetCount = Math.max(1, buffer.method_10792());
        autoReset = buffer.readBoolean();
        minContribution = Math.max(0, buffer.method_10792());
        rewardOncePerPlayer = buffer.readBoolean();
        announcement = buffer.method_19772();
    }
}
