/*
 * Client admin panel that draws itself from a JSON state object sent by the server and turns
 * clicks into JSON operations sent back in an UpdatePayload. Each frame, render clears hits,
 * redraws the tab strip and the active tab, and every clickable area registers a Hit with its
 * action. The mouse handler looks clicks up in that list, so click areas always match the last
 * drawn frame. tab, scroll and maxScroll survive setState, so a state refresh keeps the user's
 * place.
 */
package mirivio.ftbaddons.client;

import mirivio.ftbaddons.FtbAddons;
import mirivio.ftbaddons.config.FlagIds;
import mirivio.ftbaddons.net.UpdatePayload;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * A single panel with a small tab strip. Everything is drawn by hand with its own click areas instead of
 * Minecraft's button widgets.
 */
@Environment(EnvType.CLIENT)
public final class AdminScreen extends class_437 {
	private static final class_2960 PANEL = class_2960.method_60655(FtbAddons.MOD_ID, "textures/gui/panel.png");
	private static final class_2960 TAB = class_2960.method_60655(FtbAddons.MOD_ID, "textures/gui/tab.png");
	private static final class_2960 BUTTON = class_2960.method_60655(FtbAddons.MOD_ID, "textures/gui/button.png");
	private static final class_2960 TOGGLE = class_2960.method_60655(FtbAddons.MOD_ID, "textures/gui/toggle.png");

	private static final int W = 288;
	private static final int H = 200;

	private static final int COLOR_TEXT = 0xFFE8ECF4;
	private static final int COLOR_DIM = 0xFF8C95AD;
	private static final int COLOR_ACCENT = 0xFF40C4AA;

	/**
	 * Clickable rectangle with half-open bounds: a 64 wide hit at x 10 covers x 10 through 73.
	 */
	private record Hit(int x, int y, int w, int h, Runnable action) {
		boolean contains(double mx, double my) {
			return mx >= x && mx < x + w && my >= y && my < y + h;
		}
	}

	private final List<Hit> hits = new ArrayList<>();
	/**
	 * Expected to hold modules, flagDefaults, disabledFlags, global and history, which the tab
	 * renderers read on every frame.
	 */
	private JsonObject state;
	private int tab;
	private int scroll;
	/**
	 * Shared by the global and history tabs and set by whichever list rendered last. Both the
	 * renderers and the wheel handler clamp scroll against it.
	 */
	private int maxScroll;

	public AdminScreen(JsonObject state) {
		super(class_2561.method_43471("ftbaddons.gui.title"));
		this.state = state;
	}

	public void setState(JsonObject state) {
		this.state = state;
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		hits.clear();

		int left = (field_22789 - W) / 2;
		int top = (field_22790 - H) / 2;

		context.method_25290(PANEL, left, top, 0, 0, W, H, W, H);

		// Tab strip.
		String[] tabKeys = {"ftbaddons.gui.tab.flags", "ftbaddons.gui.tab.global", "ftbaddons.gui.tab.history"};

		for (int i = 0; i < tabKeys.length; i++) {
			// Tabs are 64 wide on a 66 step, which leaves a 2 pixel gap. The active tab uses the
			// lower half (v 20) of the 64 by 40 texture.
			int tx = left + 6 + i * 66;
			int ty = top + 6;
			boolean active = i == tab;
			context.method_25290(TAB, tx, ty, 0, active ? 20 : 0, 64, 20, 64, 40);
			String label = class_2561.method_43471(tabKeys[i]).getString();
			context.method_51433(field_22793, label, tx + (64 - field_22793.method_1727(label)) / 2, ty + 6, active ? COLOR_ACCENT : COLOR_DIM, false);

			int index = i;
			// Switching tabs resets scroll, so the new list starts at its top.
			hits.add(new Hit(tx, ty, 64, 20, () -> {
				tab = index;
				scroll = 0;
			}));
		}

		switch (tab) {
			case 0 -> renderFlags(context, left, top, mouseX, mouseY);
			case 1 -> renderGlobal(context, left, top, mouseX, mouseY);
			default -> renderHistory(context, left, top);
		}
	}

	private void renderFlags(class_332 context, int left, int top, int mouseX, int mouseY) {
		JsonObject modules = state.getAsJsonObject("modules");

		if (!modules.get("chunkFlags").getAsBoolean()) {
			drawNote(context, left, top, "ftbaddons.gui.module_off");
			return;
		}

		JsonObject defaults = state.getAsJsonObject("flagDefaults");
		Set<String> disabled = new HashSet<>();

		for (JsonElement element : state.getAsJsonArray("disabledFlags")) {
			disabled.add(element.getAsString());
		}

		int perColumn = 7;

		for (int i = 0; i < FlagIds.ALL.size(); i++) {
			String id = FlagIds.ALL.get(i);
			// Flags fill columns of seven from top to bottom: index 9 lands in column 1, row 2, at
			// left+150 and top+76.
			int col = i / perColumn;
			int row = i % perColumn;
			int x = left + 10 + col * 140;
			int y = top + 36 + row * 20;

			boolean off = disabled.contains(id);
			// A flag missing from flagDefaults is shown as off.
			boolean value = defaults.has(id) && defaults.get(id).getAsBoolean();
			String label = class_2561.method_43471("ftbaddons.gui.flag." + id).getString();
			context.method_51433(field_22793, field_22793.method_27523(label, 88), x, y + 4, off ? COLOR_DIM : COLOR_TEXT, false);

			context.method_25290(TOGGLE, x + 94, y, 0, value ? 16 : 0, 32, 16, 32, 32);

			// Disabled flags are drawn dim and get no click area, so they cannot be toggled here.
			if (!off) {
				hits.add(new Hit(x + 94, y, 32, 16, () -> toggleFlag(id)));
			}
		}

		context.method_51433(field_22793,
				field_22793.method_27523(class_2561.method_43471("ftbaddons.gui.flags_hint").getString(), 190), left + 10, top + H - 20, COLOR_DIM, false);

		drawButton(context, left + W - 90, top + H - 24, 80, 16, class_2561.method_43471("ftbaddons.gui.reload").getString(), mouseX, mouseY,
				() -> {
					JsonObject op = new JsonObject();
					op.addProperty("op", "reload");
					send(op);
				});
	}

	private void renderGlobal(class_332 context, int left, int top, int mouseX, int mouseY) {
		JsonObject modules = state.getAsJsonObject("modules");

		if (!modules.get("globalQuests").getAsBoolean()) {
			drawNote(context, left, top, "ftbaddons.gui.module_off");
			return;
		}

		JsonArray global = state.getAsJsonArray("global");

		if (global.isEmpty()) {
			drawNote(context, left, top, "ftbaddons.gui.no_counters");
			return;
		}

		int visible = 5;
		// Five rows fit, so 8 counters give a maxScroll of 3. Scroll is clamped in case the list
		// has shrunk since the last frame.
		maxScroll = Math.max(0, global.size() - visible);
		scroll = Math.max(0, Math.min(scroll, maxScroll));

		for (int i = 0; i < visible && scroll + i < global.size(); i++) {
			JsonObject entry = global.get(scroll + i).getAsJsonObject();
			int y = top + 36 + i * 30;
			String quest = entry.get("quest").getAsString();
			long count = entry.get("count").getAsLong();
			long target = entry.get("target").getAsLong();

			context.method_51433(field_22793, quest + "  " + count + "/" + target, left + 10, y + 3, COLOR_TEXT, false);

			String topText = entry.get("top").getAsString();
			context.method_51433(field_22793, field_22793.method_27523(topText.isEmpty() ? "-" : topText, 150), left + 10, y + 15, COLOR_DIM, false);

			int rx = left + W - 10 - 46;
			drawButton(context, rx, y + 6, 46, 16, class_2561.method_43471("ftbaddons.gui.reset").getString(), mouseX, mouseY, () -> {
				JsonObject op = new JsonObject();
				op.addProperty("op", "globalReset");
				op.addProperty("quest", quest);
				send(op);
			});
			// The adjust buttons capture count as it was drawn and send an absolute value. A count
			// of 95 sends 105 or 85; -10 stops at 0, so 4 sends 0.
			drawButton(context, rx - 28, y + 6, 24, 16, "+10", mouseX, mouseY, () -> sendSet(quest, count + 10));
			drawButton(context, rx - 56, y + 6, 24, 16, "-10", mouseX, mouseY, () -> sendSet(quest, Math.max(0, count - 10)));
		}

		if (maxScroll > 0) {
			// Shows the one-based visible range: scroll 3 with 8 counters gives 4-8 / 8.
			context.method_51433(field_22793, (scroll + 1) + "-" + Math.min(global.size(), scroll + visible) + " / " + global.size(),
					left + W - 70, top + H - 14, COLOR_DIM, false);
		}
	}

	private void renderHistory(class_332 context, int left, int top) {
		JsonObject modules = state.getAsJsonObject("modules");

		if (!modules.get("globalQuests").getAsBoolean()) {
			drawNote(context, left, top, "ftbaddons.gui.module_off");
			return;
		}

		JsonArray history = state.getAsJsonArray("history");

		if (history.isEmpty()) {
			drawNote(context, left, top, "ftbaddons.gui.no_history");
			return;
		}

		// Twelve lines at 13 pixel spacing, clamped the same way as the global list.
		int visible = 12;
		maxScroll = Math.max(0, history.size() - visible);
		scroll = Math.max(0, Math.min(scroll, maxScroll));

		for (int i = 0; i < visible && scroll + i < history.size(); i++) {
			String line = history.get(scroll + i).getAsString();
			context.method_51433(field_22793, field_22793.method_27523(line, W - 20), left + 10, top + 36 + i * 13, COLOR_TEXT, false);
		}
	}

	private void drawNote(class_332 context, int left, int top, String key) {
		context.method_51433(field_22793, class_2561.method_43471(key).getString(), left + 10, top + 40, COLOR_DIM, false);
	}

	private void drawButton(class_332 context, int x, int y, int w, int h, String label, int mouseX, int mouseY, Runnable action) {
		boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
		// Hover picks the second 20 pixel row of the 64 by 60 sheet.
		float v = hover ? 20 : 0;
		// Three slices: fixed ends, the middle stretched.
		context.method_25293(BUTTON, x, y, 3, h, 0, v, 3, 20, 64, 60);
		// The middle takes the 58 source pixels between the two 3 pixel caps and stretches them to
		// w-6, so an 80 wide button gets a 74 pixel middle.
		context.method_25293(BUTTON, x + 3, y, w - 6, h, 3, v, 58, 20, 64, 60);
		context.method_25293(BUTTON, x + w - 3, y, 3, h, 61, v, 3, 20, 64, 60);
		// (h - 8) / 2 centres an 8 pixel line of text vertically, giving an offset of 4 for a 16
		// high button.
		context.method_51433(field_22793, label, x + (w - field_22793.method_1727(label)) / 2, y + (h - 8) / 2, COLOR_TEXT, false);
		hits.add(new Hit(x, y, w, h, action));
	}

	private void toggleFlag(String id) {
		JsonObject defaults = state.getAsJsonObject("flagDefaults");
		// Flips the shown value and treats a missing entry as off, so the first toggle sends true.
		// The local copy is updated at once, so the toggle redraws before any new state arrives.
		boolean next = !defaults.has(id) || !defaults.get(id).getAsBoolean();
		defaults.addProperty(id, next);

		JsonObject op = new JsonObject();
		op.addProperty("op", "flagDefault");
		op.addProperty("flag", id);
		op.addProperty("value", next);
		send(op);
	}

	private void sendSet(String quest, long count) {
		JsonObject op = new JsonObject();
		op.addProperty("op", "globalSet");
		op.addProperty("quest", quest);
		op.addProperty("count", count);
		send(op);
	}

	private static void send(JsonObject op) {
		// The whole operation is sent as one JSON string.
		ClientPlayNetworking.send(new UpdatePayload(op.toString()));
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (button == 0) {
			// Walks the list backwards, so where areas overlap the one registered last, drawn on
			// top, wins. Only the left button is handled here; other buttons go to the superclass.
			for (int i = hits.size() - 1; i >= 0; i--) {
				if (hits.get(i).contains(mouseX, mouseY)) {
					hits.get(i).action().run();
					return true;
				}
			}
		}

		return super.method_25402(mouseX, mouseY, button);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		if (verticalAmount != 0 && maxScroll > 0) {
			// Each wheel event moves one row whatever its size. Scrolling up gives a positive
			// amount and lowers scroll toward the top.
			scroll = Math.max(0, Math.min(maxScroll, scroll - (int) Math.signum(verticalAmount)));
			return true;
		}

		return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
	}
}
