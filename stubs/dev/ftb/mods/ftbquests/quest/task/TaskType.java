/* Stand-in for TaskType. */
package dev.ftb.mods.ftbquests.quest.task;

public class TaskType {
}
