/*
 * Builds a first config from two older standalone files when ftbaddons.json does not exist. The
 * chunk-flags file is read whole into ChunkFlagsSection, while only the enabled key is taken from
 * the sharing file. Each legacy file that exists is renamed with a .migrated suffix, whether or
 * not its import succeeded.
 */
package mirivio.ftbaddons.config;

import mirivio.ftbaddons.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class LegacyImporter {

	private static final Gson GSON = new Gson();

	private LegacyImporter() {
	}

	public static AddonConfig importFrom(Path configDir) {
		AddonConfig config = new AddonConfig();

		Path flagsFile = configDir.resolve("ftbchunksflags.json");
		if (Files.exists(flagsFile)) {
			try (Reader reader = Files.newBufferedReader(flagsFile)) {
				// A plain Gson read: keys missing from the old file keep the section's field
				// defaults, and nulls are left for AddonConfig.normalize.
				AddonConfig.ChunkFlagsSection section = GSON.fromJson(reader, AddonConfig.ChunkFlagsSection.class);
				if (section != null) {
					config.chunkFlags = section;
					Log.LOGGER.info("Imported legacy {}", flagsFile.getFileName());
				}
			} catch (Exception e) {
				Log.LOGGER.error("Could not import {}", flagsFile, e);
			}
			// Runs even after a failed import, so a broken legacy file is set aside rather than
			// retried.
			markMigrated(flagsFile);
		}

		Path sharingFile = configDir.resolve("ftbqnosharing.json");
		if (Files.exists(sharingFile)) {
			try (Reader reader = Files.newBufferedReader(sharingFile)) {
				JsonElement element = JsonParser.parseReader(reader);
				if (element != null && element.isJsonObject()) {
					JsonObject object = element.getAsJsonObject();
					if (object.has("enabled")) {
						// If reading this value throws, the catch below logs it and questNoSharing
						// keeps its default of true.
						config.modules.questNoSharing = object.get("enabled").getAsBoolean();
						Log.LOGGER.info("Imported legacy {}", sharingFile.getFileName());
					}
				}
			} catch (Exception e) {
				Log.LOGGER.error("Could not import {}", sharingFile, e);
			}
			markMigrated(sharingFile);
		}

		return config;
	}

	/**
	 * REPLACE_EXISTING overwrites an earlier .migrated copy; a failed rename is only logged as a
	 * warning.
	 */
	private static void markMigrated(Path file) {
		try {
			Files.move(file, file.resolveSibling(file.getFileName() + ".migrated"),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Log.LOGGER.warn("Could not rename {}", file, e);
		}
	}
}
