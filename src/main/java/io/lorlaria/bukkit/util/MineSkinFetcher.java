/*
 * Fetches a skin's textures value and signature from MineSkin over HTTP by its numeric id.
 * fetchSkinFromIdAsync runs the blocking fetchSkinFromId on the server's executor, so no network
 * wait happens on the main thread. It then hands the result back through Callback on the main
 * thread, using the Bukkit scheduler. fetchSkinFromId builds the URL, checks the status and parses
 * the JSON with the shared CoreAPI Gson. It walks data.texture through getObject, which returns
 * null at the first missing or non-object level, so one null check covers the whole path.
 */
package io.lorlaria.bukkit.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.util.Skin;
import io.lorlaria.core.api.CoreAPI;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.bukkit.Bukkit;

/**
 * Reads skins stored on MineSkin by their id, from {@code <base>/get/id/<id>}. The base address
 * comes from the system property io.lorlaria.mineskin.url (default https://api.mineskin.org).
 */
public class MineSkinFetcher {

    public static final String API_PROPERTY = "io.lorlaria.mineskin.url";
    private static final String DEFAULT_API = "https://api.mineskin.org";
    /**
     * Applied to the connect and to each read, so a silent server makes the call give up after
     * about five seconds per step instead of holding the executor thread.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    /**
     * Receives the result of an asynchronous fetch, on the server's main thread.
     */
    public interface Callback {
        void call(Skin skin);

        void failed();
    }

    private MineSkinFetcher() {
    }

    /**
     * Fetches the skin on the server executor, then calls back on the main thread: call with the
     * skin, or failed if the request or the answer was not usable (the error is logged).
     */
    public static void fetchSkinFromIdAsync(int id, Callback callback) {
        HAPI.getServerManager().getExecutorService().execute(() -> {
            Skin skin = null;
            try {
                // Catching Exception rather than only IOException also turns malformed JSON into a
                // failed callback, since Gson reports it with unchecked exceptions.
                skin = fetchSkinFromId(id);
            } catch (Exception exception) {
                HBukkit plugin = HBukkit.get();
                if (plugin != null) {
                    plugin.getLogger().log(Level.WARNING, "Unable to fetch MineSkin skin `" + id + "`", exception);
                }
            }

            // Copied into a final local because the lambda given to runTask can only capture
            // effectively final variables, and skin is assigned inside the try.
            final Skin result = skin;
            HBukkit plugin = HBukkit.get();
            // Disabled meanwhile: nobody is left to receive the skin.
            if (plugin == null) {
                return;
            }
            // runTask runs the callback on the main thread on a later tick, so callers may use the
            // Bukkit API from call and failed.
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (result != null) {
                    callback.call(result);
                } else {
                    callback.failed();
                }
            });
        });
    }

    /**
     * Blocking fetch. The answer's data.texture holds the textures value and its signature.
     *
     * @throws IOException if MineSkin does not answer 200 or the answer has no texture
     */
    public static Skin fetchSkinFromId(int id) throws IOException {
        // Read on every call, so a changed property takes effect on the next fetch; for example,
        // id 42 requests the base followed by /get/id/42.
        String base = System.getProperty(API_PROPERTY, DEFAULT_API);
        URL url = new URL(base + "/get/id/" + id);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", "LorlariaBukkit");
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("MineSkin answered " + status + " for skin " + id);
            }

            JsonElement answer;
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                answer = CoreAPI.getGson().fromJson(reader, JsonElement.class);
            }

            JsonObject texture = getObject(getObject(answer, "data"), "texture");
            if (texture == null || !texture.has("value") || texture.get("value").isJsonNull()) {
                throw new IOException("MineSkin answer for skin " + id + " has no texture");
            }

            String value = texture.get("value").getAsString();
            // A missing or JSON-null signature gives a Skin with a null signature rather than a
            // failure; only the value is required.
            String signature = texture.has("signature") && !texture.get("signature").isJsonNull()
                    ? texture.get("signature").getAsString()
                    : null;
            return new Skin(value, signature);
        } finally {
            // Runs on every path, including the thrown status and texture errors, so the
            // connection is released either way.
            connection.disconnect();
        }
    }

    private static JsonObject getObject(JsonElement element, String member) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonElement child = element.getAsJsonObject().get(member);
        return child != null && child.isJsonObject() ? child.getAsJsonObject() : null;
    }
}
