/* Stand-in for FTB Quests' TaskTypes registry. */
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.icon.Icon;
import net.minecraft.class_2960;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class TaskTypes {
    public static final Map<class_2960, TaskType> TYPES = new LinkedHashMap<>();

    private TaskTypes() {
    }

    public static TaskType register(class_2960 id, TaskType.Provider provider, Supplier<Icon> icon) {
        TaskType type = new TaskType(id, provider, icon);
        TYPES.put(id, type);
        return type;
    }
}
