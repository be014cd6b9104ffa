/* Stand-in for TaskTypes. */
package dev.ftb.mods.ftbquests.quest.task;

public class TaskTypes {
}
