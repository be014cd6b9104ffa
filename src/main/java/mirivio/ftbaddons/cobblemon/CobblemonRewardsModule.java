/*
 * Registers the Cobblemon reward type with FTB Quests under ftbaddons:cobblemon_pokemon. It pairs
 * the CobblemonReward constructor with an icon taken from the Cobblemon poke_ball item.
 */
package mirivio.ftbaddons.cobblemon;

import mirivio.ftbaddons.FtbAddons;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class CobblemonRewardsModule {
    public static RewardType TYPE;

    private CobblemonRewardsModule() {
    }

    public static void init() {
        // TYPE stays null until init runs, and CobblemonReward.getType returns it as it is.
        TYPE = RewardTypes.register(class_2960.method_60655(FtbAddons.MOD_ID, "cobblemon_pokemon"), CobblemonReward::new, CobblemonRewardsModule::icon);
    }

    private static Icon icon() {
        class_1792 ball = class_7923.field_41178.method_10223(class_2960.method_60655("cobblemon", "poke_ball"));
        return ItemIcon.getItemIcon(new class_1799(ball));
    }
}
