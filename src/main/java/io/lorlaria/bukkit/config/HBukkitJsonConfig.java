/*
 * Loads a JSON object from a file or a reader into the inherited section, so the path-based
 * getters can read it. When an instance is built from a file, it keeps that file so reload() can
 * re-read it and save() can overwrite it. Instances built with no arguments or from a reader have
 * no file, so reload() and save() do nothing for them.
 */
package io.lorlaria.bukkit.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import io.lorlaria.bukkit.api.config.JsonConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;

public class HBukkitJsonConfig extends HBukkitJsonConfigSection implements JsonConfig {
    private static final JsonParser JSON = new JsonParser();
    /**
     * Set only by the File constructor; while it is null, reload() and save() return without doing
     * anything.
     */
    private File configFile;

    public HBukkitJsonConfig() {
        super(new JsonObject());
    }

    public HBukkitJsonConfig(File configFile) throws FileNotFoundException, JsonParseException, IllegalStateException {
        super(readFromFile(configFile));
        this.configFile = configFile;
    }

    public HBukkitJsonConfig(Reader configReader) throws JsonParseException, IllegalStateException {
        super(readFromReader(configReader));
    }

    public static JsonObject readFromFile(File configFile) throws FileNotFoundException, JsonParseException, IllegalStateException {
        return readFromReader(new FileReader(configFile));
    }

    public static JsonObject readFromReader(Reader configReader) throws JsonParseException, IllegalStateException {
        // getAsJsonObject throws IllegalStateException when the parsed root is an array or a
        // primitive, so these constructors accept only an object root.
        return JSON.parse(configReader).getAsJsonObject();
    }

    /**
     * Discard changes then reload config data.
     */
    @Override
    public void reload() {
        if (configFile == null) {
            return;
        }
        if (configFile.exists()) {
            try {
                // The field is replaced only after parsing succeeds, so a parse error leaves the
                // previous data in place and only prints the stack trace.
                jsonConfig = JSON.parse(new FileReader(configFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            jsonConfig = new JsonObject();
        }
    }

    /**
     * Save changes.
     */
    public void save() {
        if (configFile != null) {
            // The shared default Gson writes compact JSON, and the FileWriter replaces the file's
            // previous contents entirely.
            String jsonString = GSON.toJson(jsonConfig);
            try {
                FileWriter writer = new FileWriter(configFile);
                writer.write(jsonString);
                writer.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }
}
