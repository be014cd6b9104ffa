/* Stand-in for FTB Quests' RewardTypes registry. */
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftblibrary.icon.Icon;
import net.minecraft.class_2960;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class RewardTypes {
    public static final Map<class_2960, RewardType> TYPES = new LinkedHashMap<>();

    private RewardTypes() {
    }

    public static RewardType register(class_2960 id, RewardType.Provider provider, Supplier<Icon> icon) {
        RewardType type = new RewardType(id, provider, icon);
        TYPES.put(id, type);
        return type;
    }
}
