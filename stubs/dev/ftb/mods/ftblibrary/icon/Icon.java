/* Stand-in for Icon. */
package dev.ftb.mods.ftblibrary.icon;

public class Icon {
}
