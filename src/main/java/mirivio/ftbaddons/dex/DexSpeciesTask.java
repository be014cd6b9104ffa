/*
 * A quest task counting how many species from a configured list the player has caught or caught
 * shiny. The list stays as the raw text entered in the editor and is reparsed through
 * DexBridge.parseSpecies wherever it is needed, so separators, bare names and duplicates are
 * handled in one place; saved data and net data carry the same three fields.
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
 * Completes when a player has caught (or caught shiny, when {@code shiny} is
 * set) every species listed in {@code species}, or a partial
 * {@code required} subset of them.
 */
public class DexSpeciesTask extends DexTask {

    /** Comma-separated species ids ({@code ns:id} or lenient bare names). */
    private String species = "";

    /** Required number of listed species; {@code <= 0} means all of them. */
    private int required = 0;

    /** If true, count shiny-caught species instead of caught species. */
    private boolean shiny = false;

    public DexSpeciesTask(long id, Quest quest) {
        super(id, quest);
    }

    @Override
    public TaskType getType() {
        return DexTasksModule.SPECIES;
    }

    @Override
    public long getMaxProgress() {
        // Entries equal after normalizing count once, so "Eevee, eevee" gives 1; an empty list
        // also gives 1, so the maximum is never 0.
        int total = Math.max(1, DexBridge.parseSpecies(species).size());
        // required 2 with five listed species gives 2; required 8 with five listed is capped at 5.
        return required > 0 ? Math.min(required, total) : total;
    }

    @Override
    protected long evaluate(DexBridge.Snapshot snapshot) {
        long done = 0L;
        for (String id : DexBridge.parseSpecies(species)) {
            // Matches parsed ids against the snapshot's strings, picking the shiny set only in
            // shiny mode.
            if ((shiny ? snapshot.shiny() : snapshot.caught()).contains(id)) {
                done++;
            }
        }
        return done;
    }

    @Override
    public class_2561 getAltTitle() {
        List<String> ids = DexBridge.parseSpecies(species);
        if (ids.size() == 1) {
            String id = ids.get(0);
            // With exactly one species the title is its name without namespace, underscores turned
            // into spaces: "cobblemon:mr_mime" shows as "mr mime", or "Shiny mr mime" in shiny
            // mode.
            String name = id.substring(id.indexOf(':') + 1).replace('_', ' ');
            return class_2561.method_43470((shiny ? "Shiny " : "") + name);
        }
        // Zero or several species fall back to a generic translated title.
        return class_2561.method_48321("ftbquests.task.ftbaddons.dex_species",
                "Register Pokémon");
    }

    @Override
    @Environment(EnvType.CLIENT)
    public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        // Stored untrimmed; parseSpecies trims each entry when the list is read.
        config.addString("species", species, v -> species = v == null ? "" : v, "");
        config.addInt("required", required, v -> required = Math.max(0, v),
                0, 0, Integer.MAX_VALUE);
        config.addBool("shiny", shiny, v -> shiny = v, false);
    }

    @Override
    public void writeData(class_2487 nbt, class_7225.class_7874 provider) {
        super.writeData(nbt, provider);
        nbt.method_10582("species", species);
        nbt.method_10569("required", required);
        nbt.method_10556("shiny", shiny);
    }

    @Override
    public void readData(class_2487 nbt, class_7225.class_7874 provider) {
        super.readData(nbt, provider);
        species = nbt.method_10545("species") ? nbt.method_10558("species") : "";
        // Negative values clamp to 0, which means every listed species.
        required = Math.max(0, nbt.method_10550("required"));
        shiny = nbt.method_10577("shiny");
    }

    @Override
    public void writeNetData(class_9129 buffer) {
        super.writeNetData(buffer);
        // Field order must match readNetData exactly.
        buffer.method_10814(species);
        buffer.method_10804(required);
        buffer.method_52964(shiny);
    }

    @Override
    public void readNetData(class_9129 buffer) {
        super.readNetData(buffer);
        species = buffer.method_19772();
        required = Math.max(0, buffer.method_10816());
        shiny = buffer.readBoolean();
    }
}
