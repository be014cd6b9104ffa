/*
 * Defines a quest reward that gives a player one or more Cobblemon creatures by running a
 * configurable server command. claim caps the copy count using the addon config, then for each
 * copy picks a level and a shiny roll. It asks PokemonSpec to turn the fields into a property
 * string and puts that string into the command template. An optional chat message then sums up the
 * result. The same twelve fields are edited in fillConfigGroup, saved and loaded as NBT, and sent
 * over the network.
 */
package mirivio.ftbaddons.cobblemon;

import mirivio.ftbaddons.Log;
import mirivio.ftbaddons.config.AddonConfig;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;

public class CobblemonReward extends Reward {
    private String species = "";
    private int minLevel = 5;
    /**
     * Upper bound for a random level. At 0, or any value not above minLevel, the reward uses a
     * fixed level; pickLevel and getAltTitle both treat that case.
     */
    private int maxLevel = 0;
    private boolean shiny = false;
    /**
     * Zero turns off the random shiny roll; a value n gives each copy its own one-in-n chance.
     */
    private int shinyOneIn = 0;
    private int amount = 1;
    private String nature = "";
    private String ability = "";
    private String gender = "";
    private String form = "";
    private String pokeball = "";
    /**
     * Free-form extra properties, filtered by PokemonSpec.cleanExtra. Unlike the other strings,
     * they keep their case, spaces, '=' and commas.
     */
    private String extra = "";

    public CobblemonReward(long id, Quest quest) {
        super(id, quest);
    }

    @Override
    public RewardType getType() {
        return CobblemonRewardsModule.TYPE;
    }

    @Override
    public void claim(class_3222 player, boolean notify) {
        AddonConfig.CobblemonRewardsSection settings = AddonConfig.get().cobblemonRewards;
        MinecraftServer server = player.method_5682();
        // A species that is blank after cleaning would give an empty property string, so the claim
        // stops before running any command.
        if (server == null || PokemonSpec.clean(species).isEmpty()) {
            Log.LOGGER.warn("Cobblemon reward {} has no species set", Long.toHexString(id));
            return;
        }

        // For example, amount 5 with settings.maxAmount 3 gives 3 copies, and a config cap of zero
        // or less still gives 1.
        int count = Math.max(1, Math.min(amount, settings.maxAmount));
        int shinies = 0;
        // Only the last copy's level reaches the chat message, so with several copies the message
        // shows one level.
        int lastLevel = minLevel;
        for (int i = 0; i < count; i++) {
            // When shiny is set, every copy is shiny. Otherwise each copy rolls on its own: with
            // shinyOneIn 4, the roll succeeds when the bounded random value is 0, about one time
            // in four.
            boolean rolledShiny = shiny || shinyOneIn > 0 && player.method_59922().method_43048(shinyOneIn) == 0;
            int level = pickLevel(player, settings);
            lastLevel = level;
            if (rolledShiny) {
                shinies++;
            }
            String properties = PokemonSpec.build(species, level, rolledShiny, nature, ability, gender, form, pokeball, extra);
            // %player% and %properties% are filled in for each copy, so each copy runs its own
            // command through the server's command source.
            String command = settings.giveCommand
                    .replace("%player%", player.method_7334().getName())
                    .replace("%properties%", properties);
            server.method_3734().method_44252(server.method_3739().method_9217(), command);
        }

        if (notify && settings.sendReceivedMessage) {
            // The message uses brace placeholders, unlike the command template. {shiny} becomes,
            // for example, " (2 shiny)", or nothing when no copy rolled shiny.
            String message = settings.receivedMessage
                    .replace("{amount}", String.valueOf(count))
                    .replace("{species}", PokemonSpec.clean(species))
                    .replace("{level}", String.valueOf(lastLevel))
                    .replace("{shiny}", shinies > 0 ? " (" + shinies + " shiny)" : "");
            player.method_7353(class_2561.method_43470(message).method_27692(class_124.field_1060), false);
        }
    }

    private int pickLevel(class_3222 player, AddonConfig.CobblemonRewardsSection settings) {
        // The config cap bounds both ends. With minLevel 5, maxLevel 0 and cap 100, low is 5 and
        // high is 0, so 5 is returned; minLevel 120 with cap 100 gives 100. A random level between
        // low and high is drawn only when high is above low.
        int low = Math.max(1, Math.min(minLevel, settings.maxLevel));
        int high = Math.min(maxLevel, settings.maxLevel);
        if (high <= low) {
            return low;
        }
        return player.method_59922().method_39332(low, high);
    }

    @Override
    public class_2561 getAltTitle() {
        String name = PokemonSpec.clean(species);
        if (name.isEmpty()) {
            return class_2561.method_48321("ftbquests.reward.ftbaddons.cobblemon_pokemon", "Cobblemon Pokemon");
        }
        // For example, amount 3, minLevel 5, maxLevel 10, shiny set and species " Foo" show "3x
        // foo Lv.5-10 (shiny)". The title ignores the server caps and shinyOneIn.
        String level = maxLevel > minLevel ? minLevel + "-" + maxLevel : String.valueOf(minLevel);
        return class_2561.method_43470((amount > 1 ? amount + "x " : "") + name + " Lv." + level + (shiny ? " (shiny)" : ""));
    }

    @Override
    @Environment(EnvType.CLIENT)
    public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        // Each entry writes back into its field through its lambda. For numbers, the trailing
        // values are the default and the editor's bounds, and claim can still cap lower through
        // the server config.
        config.addString("species", species, v -> species = v, "");
        config.addInt("amount", amount, v -> amount = v, 1, 1, 1000);
        config.addInt("min_level", minLevel, v -> minLevel = v, 5, 1, 100);
        config.addInt("max_level", maxLevel, v -> maxLevel = v, 0, 0, 100);
        config.addBool("shiny", shiny, v -> shiny = v, false);
        config.addInt("shiny_one_in", shinyOneIn, v -> shinyOneIn = v, 0, 0, 1000000);
        config.addString("nature", nature, v -> nature = v, "");
        config.addString("ability", ability, v -> ability = v, "");
        config.addString("gender", gender, v -> gender = v, "");
        config.addString("form", form, v -> form = v, "");
        config.addString("pokeball", pokeball, v -> pokeball = v, "");
        config.addString("extra_properties", extra, v -> extra = v, "");
    }

    @Override
    public void writeData(class_2487 nbt, class_7225.class_7874 registries) {
        super.writeData(nbt, registries);
        nbt.method_10582("species", species);
        nbt.method_10569("amount", amount);
        nbt.method_10569("min_level", minLevel);
        nbt.method_10569("max_level", maxLevel);
        nbt.method_10556("shiny", shiny);
        nbt.method_10569("shiny_one_in", shinyOneIn);
        nbt.method_10582("nature", nature);
        nbt.method_10582("ability", ability);
        nbt.method_10582("gender", gender);
        nbt.method_10582("form", form);
        nbt.method_10582("pokeball", pokeball);
        nbt.method_10582("extra_properties", extra);
    }

    @Override
    public void readData(class_2487 nbt, class_7225.class_7874 registries) {
        super.readData(nbt, registries);
        species = nbt.method_10558("species");
        // If the amount or min_level key is absent, the value falls back to 1 or 5, and a present
        // value is raised to at least 1. The other keys are read without a presence check.
        amount = nbt.method_10545("amount") ? Math.max(1, nbt.method_10550("amount")) : 1;
        minLevel = nbt.method_10545("min_level") ? Math.max(1, nbt.method_10550("min_level")) : 5;
        maxLevel = nbt.method_10550("max_level");
        shiny = nbt.method_10577("shiny");
        shinyOneIn = Math.max(0, nbt.method_10550("shiny_one_in"));
        nature = nbt.method_10558("nature");
        ability = nbt.method_10558("ability");
        gender = nbt.method_10558("gender");
        form = nbt.method_10558("form");
        pokeball = nbt.method_10558("pokeball");
        extra = nbt.method_10558("extra_properties");
    }

    @Override
    public void writeNetData(class_9129 buffer) {
        super.writeNetData(buffer);
        // The order of these writes is the wire format, so readNetData must read the same types in
        // the same order.
        buffer.method_10814(species);
        buffer.method_10804(amount);
        buffer.method_10804(minLevel);
        buffer.method_10804(maxLevel);
        buffer.method_52964(shiny);
        buffer.method_10804(shinyOneIn);
        buffer.method_10814(nature);
        buffer.method_10814(ability);
        buffer.method_10814(gender);
        buffer.method_10814(form);
        buffer.method_10814(pokeball);
        buffer.method_10814(extra);
    }

    @Override
    public void readNetData(class_9129 buffer) {
        super.readNetData(buffer);
        species = buffer.method_19772();
        // Values are clamped as in readData, so an amount or minimum level below 1 never comes in
        // from this path.
        amount = Math.max(1, buffer.method_10816());
        minLevel = Math.max(1, buffer.method_10816());
        maxLevel = buffer.method_10816();
        shiny = buffer.readBoolean();
        shinyOneIn = Math.max(0, buffer.method_10816());
        nature = buffer.method_19772();
        ability = buffer.method_19772();
        gender = buffer.method_19772();
        form = buffer.method_19772();
        pokeball = buffer.method_19772();
        extra = buffer.method_19772();
    }
}
