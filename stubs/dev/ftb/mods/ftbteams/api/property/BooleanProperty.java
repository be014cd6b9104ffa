/* Stand-in for BooleanProperty. */
package dev.ftb.mods.ftbteams.api.property;

public class BooleanProperty {
}
