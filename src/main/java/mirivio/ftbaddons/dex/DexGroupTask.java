/*
 * A quest task counting how many members of a named tracked dex group the player has caught or
 * caught shiny. Membership is looked up through DexBridge each time it is needed rather than
 * saved; when that lookup gives null, the group size received in net data (syncedMax) is used as
 * the total. Saved data holds only group, required and shiny.
 */
package mirivio.ftbaddons.dex;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.task.TaskType;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_7225;
import net.minecraft.class_9129;

/**
 * Completes when every Pokémon in a configured tracked group has been caught
 * (or caught shiny, when {@code shiny} is set), or a partial {@code required}
 * count of that group is reached. Group names are matched case-insensitively.
 */
public class DexGroupTask extends DexTask {

    /** Name of the tracked group to check (case-insensitive). */
    private String group = "";

    /** Required number of group members; {@code <= 0} means all of them. */
    private int required = 0;

    /** If true, count shiny-caught members instead of caught members. */
    private boolean shiny = false;

    /**
     * Group size received over the network; used as the total when the group
     * cannot be resolved locally.
     */
    private long syncedMax = 1L;

    public DexGroupTask(long id, Quest quest) {
        super(id, quest);
    }

    @Override
    public TaskType getType() {
        return DexTasksModule.GROUP;
    }

    @Override
    public long getMaxProgress() {
        List<String> members = DexBridge.groupMembers(group);
        long total = members != null ? members.size() : syncedMax;
        if (required > 0) {
            // With required set, it is capped at the group size, resolved or synced: required 5
            // for a 3-member group gives 3; an empty group returns required as is.
            return total <= 0
                    ? required
                    : Math.min(required, total);
        }
        // With required at 0, the total is used, floored at 1 so an empty or unknown group never
        // gives a maximum of 0.
        return Math.max(1L, total);
    }

    @Override
    protected long evaluate(DexBridge.Snapshot snapshot) {
        List<String> members = DexBridge.groupMembers(group);
        // An unresolved group yields 0, which submitTask never writes, since progress only moves
        // up.
        if (members == null) {
            return 0L;
        }
        long done = 0L;
        for (String species : members) {
            // Compares the normalized member ids with the strings held in the snapshot's sets.
            if ((shiny ? snapshot.shiny() : snapshot.caught()).contains(species)) {
                done++;
            }
        }
        return done;
    }

    @Override
    public class_2561 getAltTitle() {
        String name = group.isBlank() ? "?" : group;
        return class_2561.method_43470((shiny ? "Shiny " : "") + name);
    }

    @Override
    @Environment(EnvType.CLIENT)
    public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        // Trimmed on edit; DexBridge.groupMembers also trims the name it is asked for.
        config.addString("group", group, v -> group = v == null ? "" : v.trim(), "");
        config.addInt("required", required, v -> required = Math.max(0, v),
                0, 0, Integer.MAX_VALUE);
        config.addBool("shiny", shiny, v -> shiny = v, false);
    }

    @Override
    public void writeData(class_2487 nbt, class_7225.class_7874 provider) {
        super.writeData(nbt, provider);
        nbt.method_10582("group", group);
        nbt.method_10569("required", required);
        nbt.method_10556("shiny", shiny);
    }

    @Override
    public void readData(class_2487 nbt, class_7225.class_7874 provider) {
        super.readData(nbt, provider);
        group = nbt.method_10545("group") ? nbt.method_10558("group") : "";
        // Negative saved values clamp to 0, which means all members.
        required = Math.max(0, nbt.method_10550("required"));
        shiny = nbt.method_10577("shiny");
    }

    @Override
    public void writeNetData(class_9129 buffer) {
        super.writeNetData(buffer);
        List<String> members = DexBridge.groupMembers(group);
        buffer.method_10814(group);
        buffer.method_10804(required);
        buffer.method_52964(shiny);
        // Sends the resolved size when the group is known, otherwise the last received syncedMax;
        // field order must match readNetData.
        buffer.method_10791(members != null ? members.size() : syncedMax);
    }

    @Override
    public void readNetData(class_9129 buffer) {
        super.readNetData(buffer);
        group = buffer.method_19772();
        required = Math.max(0, buffer.method_10816());
        shiny = buffer.readBoolean();
        // Floored at 1 so the fallback total never drops getMaxProgress to 0.
        syncedMax = Math.max(1L, buffer.method_10792());
    }
}
