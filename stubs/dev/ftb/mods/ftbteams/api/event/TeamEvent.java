/* Stand-in for FTB Teams' TeamEvent: the property collection event, fired by the host. */
package dev.ftb.mods.ftbteams.api.event;

import dev.architectury.event.Event;

import java.util.function.Consumer;

public final class TeamEvent {
    public static final Event<Consumer<TeamCollectPropertiesEvent>> COLLECT_PROPERTIES = Event.consumerLoop();

    private TeamEvent() {
    }
}
