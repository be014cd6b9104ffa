/*
 * Holds the one shared SLF4J logger, named "FTB Addons", used across the mod.
 */
package mirivio.ftbaddons;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Log {
    public static final Logger LOGGER = LoggerFactory.getLogger("FTB Addons");

    private Log() {
    }
}
