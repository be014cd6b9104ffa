/* Stand-in for the APS Suite dex's DexRewards: holds its config. */
package diax.apssuite.dex;

public class DexRewards {
    public static final DexRewards INSTANCE = new DexRewards();
    private final DexRewardsConfig config = new DexRewardsConfig();

    public DexRewardsConfig getConfig() {
        return config;
    }
}
