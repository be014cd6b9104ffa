/*
 * Registers the task type ftbaddons:visit_spot with VisitSpotTask's constructor as its factory.
 * The result is stored in TYPE, which stays null until init runs and which VisitSpotTask.getType
 * returns. The icon supplier rereads the configured icon on each call.
 */
package mirivio.ftbaddons.visitspot;

import mirivio.ftbaddons.FtbAddons;
import mirivio.ftbaddons.config.AddonConfig;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;

import net.minecraft.class_2960;

/**
 * Registers the {@link VisitSpotTask} type.
 *
 * <p>The icon comes from {@link AddonConfig}, read lazily when it is requested.
 */
public final class VisitSpotModule {
	public static TaskType TYPE;

	private VisitSpotModule() {
	}

	public static void init() {
		TYPE = TaskTypes.register(
			class_2960.method_60655(FtbAddons.MOD_ID, "visit_spot"),
			VisitSpotTask::new,
			() -> Icon.getIcon(AddonConfig.get().visitSpot.icon)
		);
	}
}
