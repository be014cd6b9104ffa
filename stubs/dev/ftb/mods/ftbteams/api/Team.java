/* Stand-in for FTB Teams' Team: id, name, members and property values, with a dirty counter. */
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.api.property.TeamProperty;
import net.minecraft.class_2561;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Team {
    private final UUID id;
    private final String name;
    private final boolean party;
    private final Set<UUID> members = new LinkedHashSet<>();
    private final Map<TeamProperty<?>, Object> properties = new HashMap<>();
    public int dirtyCount;

    public Team(UUID id, String name, boolean party) {
        this.id = id;
        this.name = name;
        this.party = party;
    }

    public UUID getId() {
        return id;
    }

    public class_2561 getName() {
        return class_2561.method_43470(name);
    }

    public boolean isPartyTeam() {
        return party;
    }

    public Set<UUID> getMembers() {
        return members;
    }

    /** The team's own value, else the property's default. */
    @SuppressWarnings("unchecked")
    public <T> T getProperty(TeamProperty<T> property) {
        return properties.containsKey(property) ? (T) properties.get(property) : property.getDefaultValue();
    }

    public <T> void setProperty(TeamProperty<T> property, T value) {
        properties.put(property, value);
    }

    public void markDirty() {
        dirtyCount++;
    }
}
