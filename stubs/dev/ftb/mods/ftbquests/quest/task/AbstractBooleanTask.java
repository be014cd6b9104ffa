/* Stand-in for AbstractBooleanTask. */
package dev.ftb.mods.ftbquests.quest.task;

public class AbstractBooleanTask {
}
