/* Stand-in for FTB Teams' TeamCollectPropertiesEvent: gathers the properties offered to teams. */
package dev.ftb.mods.ftbteams.api.event;

import dev.ftb.mods.ftbteams.api.property.TeamProperty;

import java.util.ArrayList;
import java.util.List;

public class TeamCollectPropertiesEvent {
    public final List<TeamProperty<?>> properties = new ArrayList<>();

    public void add(TeamProperty<?> property) {
        properties.add(property);
    }
}
