/* Stand-in for the APS Suite dex's PlayerDexProgress. */
package diax.apssuite.dex.data;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Caught and shiny species sets, returned live.
 */
public class PlayerDexProgress {
    private final Set<String> caught = new LinkedHashSet<>();
    private final Set<String> shiny = new LinkedHashSet<>();

    public Set<String> getCaughtSpecies() {
        return caught;
    }

    public Set<String> getCaughtShinySpecies() {
        return shiny;
    }
}
