/*
 * Stand-in for Fabric Loader's FabricLoader. The config dir is the system property
 * fabric.configDir (default "config"); the loaded mods are the comma-separated ids of
 * fabric.stub.mods (default: the mod's dependencies), each at version 1.0.0, and this mod at the
 * version its fabric.mod.json gives; the environment is fabric.stub.env (default CLIENT).
 */
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;

import net.fabricmc.api.EnvType;

public final class FabricLoader {
    private static final String DEFAULT_MODS =
            "minecraft,fabricloader,fabric-api,fabric-permissions-api-v0,architectury,ftblibrary,ftbteams,ftbchunks,ftbquests,cobblemon,apssuite";
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static final JsonObject OWN_METADATA = ownMetadata();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Like the loader, creates the folder when it is missing. */
    public Path getConfigDir() {
        Path dir = Path.of(System.getProperty("fabric.configDir", "config"));
        try {
            java.nio.file.Files.createDirectories(dir);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return dir;
    }

    public EnvType getEnvironmentType() {
        return EnvType.valueOf(System.getProperty("fabric.stub.env", "CLIENT"));
    }

    public boolean isModLoaded(String id) {
        return getModContainer(id).isPresent();
    }

    public Optional<ModContainer> getModContainer(String id) {
        if (OWN_METADATA != null && id.equals(OWN_METADATA.get("id").getAsString())) {
            return Optional.of(container(OWN_METADATA.get("version").getAsString()));
        }
        boolean loaded = Arrays.asList(System.getProperty("fabric.stub.mods", DEFAULT_MODS).split(",")).contains(id);
        return loaded ? Optional.of(container("1.0.0")) : Optional.empty();
    }

    private static ModContainer container(String version) {
        return () -> () -> () -> version;
    }

    private static JsonObject ownMetadata() {
        try (InputStream in = FabricLoader.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }
}
