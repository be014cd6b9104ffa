/* Stand-in for FTB Teams' API entry point: hands out the one team manager of this process. */
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

public final class FTBTeamsAPI {
    private static final FTBTeamsAPI API = new FTBTeamsAPI();
    private final TeamManagerImpl manager = new TeamManagerImpl();

    private FTBTeamsAPI() {
    }

    public static FTBTeamsAPI api() {
        return API;
    }

    public TeamManagerImpl getManager() {
        return manager;
    }
}
