/*
 * Client entry point that registers a receiver for StatePayload and hands each received JSON
 * string to open on the client's executor.
 */
package mirivio.ftbaddons.client;

import mirivio.ftbaddons.Log;
import mirivio.ftbaddons.net.StatePayload;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class FtbAddonsClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ClientPlayNetworking.registerGlobalReceiver(StatePayload.ID, (payload, context) ->
				context.client().execute(() -> open(context.client(), payload.json())));
	}

	private static void open(class_310 client, String json) {
		try {
			// Malformed JSON or a root that is not an object throws here; the catch logs it and
			// leaves the current screen unchanged.
			JsonObject state = JsonParser.parseString(json).getAsJsonObject();

			// An admin screen that is already open only swaps its state and keeps its tab and
			// scroll; otherwise a new screen opens.
			if (client.field_1755 instanceof AdminScreen screen) {
				screen.setState(state);
			} else {
				client.method_1507(new AdminScreen(state));
			}
		} catch (RuntimeException e) {
			Log.LOGGER.warn("Could not open admin screen", e);
		}
	}
}
