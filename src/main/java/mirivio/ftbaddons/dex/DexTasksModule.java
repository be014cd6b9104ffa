/*
 * Registers the three dex task types with FTB Quests under the ftbaddons namespace and keeps the
 * returned TaskType handles in static fields that each task's getType returns. Those fields stay
 * null until init runs.
 */
package mirivio.ftbaddons.dex;

import mirivio.ftbaddons.FtbAddons;
import mirivio.ftbaddons.config.AddonConfig;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;

import java.util.function.Supplier;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Registers the Pokédex quest tasks with FTB Quests.
 */
public final class DexTasksModule {

    /**
     * Assigned by init; null before it.
     */
    public static TaskType COUNT;
    public static TaskType GROUP;
    public static TaskType SPECIES;

    private DexTasksModule() {}

    public static void init() {
        COUNT = TaskTypes.register(class_2960.method_60655(FtbAddons.MOD_ID, "dex_count"),
                DexCountTask::new, icon());
        GROUP = TaskTypes.register(class_2960.method_60655(FtbAddons.MOD_ID, "dex_group"),
                DexGroupTask::new, icon());
        SPECIES = TaskTypes.register(class_2960.method_60655(FtbAddons.MOD_ID, "dex_species"),
                DexSpeciesTask::new, icon());
    }

    /** Icon from the configured item; falls back to a diamond if the id is unparseable. */
    private static Supplier<Icon> icon() {
        // The supplier reads the configured item id each time it is called, not once at
        // registration.
        return () -> {
            class_2960 id = class_2960
                    .method_12829(AddonConfig.get().dexTasks.iconItem);
            // Only an id that cannot be parsed uses the diamond item; a well-formed id goes
            // straight to the item registry lookup as is.
            class_1799 stack = new class_1799(id == null
                    ? class_7923.field_41178.method_10223(class_2960.method_60655("minecraft",
                    "diamond"))
                    : class_7923.field_41178.method_10223(id));
            return ItemIcon.getItemIcon(stack);
        };
    }
}
