/*
 * Loads a properties message file into an ordered key-to-message map and serves lookups from it.
 * The constructor stores the path and calls reload at once, so a missing or unreadable file makes
 * construction fail. reload parses into a fresh map and swaps it in only after the whole file has
 * been read, so lookups never see a half-filled map. cleanup empties the map before letting the
 * parent release its own state.
 */
package io.lorlaria.bukkit.i18n.loader;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.core.api.i18n.loader.ResourceLoadFailedException;
import io.lorlaria.core.api.i18n.loader.ResourceLoader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Reads one .properties file in UTF-8 (not the ISO-8859-1 of Properties.load(InputStream)), so
 * accented messages need no \\u escapes. The file is found as FileResourceLoader describes: the
 * path as given, then under the plugin data folder, then the bundled resource.
 * <p>
 * Keys keep the order of the file; a key repeated in the file keeps its last value.
 */
public class PropertiesResourceLoader extends FileResourceLoader implements ResourceLoader {

    private static final List<String> FORMATS = Collections.singletonList("properties");

    private final String path;
    /**
     * Starts empty so that get and getKeys work before the first load and after cleanup; each
     * reload replaces this map instead of filling it.
     */
    private Map<String, String> messages = Collections.emptyMap();

    /**
     * Loads the file at once.
     *
     * @throws ResourceLoadFailedException if the file can't be found or read
     */
    public PropertiesResourceLoader(HBukkit plugin, String path) throws ResourceLoadFailedException {
        super(plugin);
        this.path = path;
        reload();
    }

    @Override
    public List<String> getKeys() {
        // Returns a copy, so callers can't change the loaded keys through the returned list.
        return new ArrayList<>(messages.keySet());
    }

    /**
     * The message of the key, or null if the file does not have it.
     */
    @Override
    public String get(String key) {
        return messages.get(key);
    }

    @Override
    public List<String> getFormats() {
        return FORMATS;
    }

    /**
     * Reads the file again; on failure the messages loaded before are kept.
     */
    @Override
    public void reload() throws ResourceLoadFailedException {
        Map<String, String> loaded = new LinkedHashMap<>();
        // Properties parses the syntax (comments, escapes, continued lines); each pair it reads is
        // kept in file order.
        Properties properties = new Properties() {
            @Override
            public synchronized Object put(Object key, Object value) {
                // Intercepts every pair that Properties stores while parsing; a repeated key
                // updates its value in place in the LinkedHashMap, keeping the position of its
                // first occurrence.
                loaded.put((String) key, (String) value);
                return super.put(key, value);
            }
        };

        InputStreamReader reader;
        try {
            reader = getFileInputStreamReader(path);
        } catch (NullPointerException e) {
            // Found nowhere: the last lookup, the bundled resource, gives a null stream.
            throw new ResourceLoadFailedException("`" + path + "` not found", e);
        }
        // The try-with-resources closes the reader whether parsing succeeds or throws.
        try (InputStreamReader input = reader) {
            properties.load(input);
        } catch (IOException | IllegalArgumentException e) {
            throw new ResourceLoadFailedException("Unable to read `" + path + "`", e);
        }

        this.messages = loaded;
    }

    /**
     * Drops the messages and the plugin reference.
     */
    @Override
    public void cleanup() {
        this.messages = Collections.emptyMap();
        super.cleanup();
    }
}
