/* Stand-in for FTB Quests' TaskType: a registered id, factory and icon. */
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;
import net.minecraft.class_2960;

import java.util.function.Supplier;

public class TaskType {
    public final class_2960 id;
    private final Provider provider;
    private final Supplier<Icon> icon;

    TaskType(class_2960 id, Provider provider, Supplier<Icon> icon) {
        this.id = id;
        this.provider = provider;
        this.icon = icon;
    }

    public Task createTask(long id, Quest quest) {
        return provider.create(id, quest);
    }

    public Icon getIcon() {
        return icon.get();
    }

    public interface Provider {
        Task create(long id, Quest quest);
    }
}
