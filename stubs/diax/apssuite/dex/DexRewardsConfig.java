/* Stand-in for the APS Suite dex's reward config: its tracked species groups. */
package diax.apssuite.dex;

import java.util.ArrayList;
import java.util.List;

public class DexRewardsConfig {
    private final List<TrackedGroup> trackedGroups = new ArrayList<>();

    public List<TrackedGroup> getTrackedGroups() {
        return trackedGroups;
    }

    public record TrackedGroup(String name, List<String> pokemon) {
        public String getName() {
            return name;
        }

        public List<String> getPokemon() {
            return pokemon;
        }
    }
}
