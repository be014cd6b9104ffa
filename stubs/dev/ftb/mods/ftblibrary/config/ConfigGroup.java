/* Stand-in for ConfigGroup. */
package dev.ftb.mods.ftblibrary.config;

public class ConfigGroup {
}
