/* Stand-in for StringProperty. */
package dev.ftb.mods.ftbteams.api.property;

public class StringProperty {
}
