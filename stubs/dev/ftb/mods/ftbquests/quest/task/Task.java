/* Stand-in for Task. */
package dev.ftb.mods.ftbquests.quest.task;

public class Task {
}
