/* Stand-in for FTB Quests' RewardType: a registered id, factory and icon. */
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;
import net.minecraft.class_2960;

import java.util.function.Supplier;

public class RewardType {
    public final class_2960 id;
    private final Provider provider;
    private final Supplier<Icon> icon;

    RewardType(class_2960 id, Provider provider, Supplier<Icon> icon) {
        this.id = id;
        this.provider = provider;
        this.icon = icon;
    }

    public Reward createReward(long id, Quest quest) {
        return provider.create(id, quest);
    }

    public Icon getIcon() {
        return icon.get();
    }

    public interface Provider {
        Reward create(long id, Quest quest);
    }
}
