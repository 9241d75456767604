/*
 * Resolves player names to UUIDs with one HTTP request per name, in list order, and collects the
 * answers into a single map. Each request opens its own connection, and the finally block always
 * disconnects it, whether the loop continues, throws or finishes normally. The first unexpected
 * status or I/O error ends the whole call, so names resolved before it are not returned. The
 * static getUUID is used by call and also works on its own for dashless ids.
 */
package io.lorlaria.core.api.uuid;

import com.google.gson.JsonObject;

import io.lorlaria.core.api.CoreAPI;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Looks player names up in Mojang's profile API, one request a name. The base address comes from
 * the system property io.lorlaria.mojang.api (default https://api.mojang.com).
 */
public class UUIDFetcher implements Callable<Map<String, UUID>> {

    public static final String API_PROPERTY = "io.lorlaria.mojang.api";
    private static final String DEFAULT_API = "https://api.mojang.com";
    /**
     * Used for both the connect and the read timeout, so one unresponsive name can hold a call for
     * about twice this long before a timeout IOException ends it.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    private final List<String> names;

    public UUIDFetcher(List<String> names) {
        this.names = names;
    }

    /**
     * Maps each known name, spelled as Mojang returns it, to its UUID. Unknown names are left
     * out; any other answer than 200, 204 or 404 throws.
     */
    @Override
    public Map<String, UUID> call() throws IOException {
        // Keys come from the answer's "name" field, not from the input. Two inputs that differ
        // only in case, such as "bob" and "Bob", therefore end up as one entry.
        Map<String, UUID> uuids = new HashMap<>();
        // The property is read on every call rather than at construction, so a change to it
        // applies to the next call.
        String base = System.getProperty(API_PROPERTY, DEFAULT_API);
        for (String name : this.names) {
            // Encoding stops a space or a slash in a name from changing the path. For example, "a
            // b" is sent as "a+b".
            URL url = new URL(base + "/users/profiles/minecraft/" + URLEncoder.encode(name, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestProperty("Accept", "application/json");
                // This is the point where the request is actually sent, so the timeouts and the
                // Accept header must be set before it.
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_NO_CONTENT || status == HttpURLConnection.HTTP_NOT_FOUND) {
                    // The finally block still runs on continue, so skipped names also close their
                    // connection.
                    continue;
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Mojang answered " + status + " for " + name);
                }
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    JsonObject profile = CoreAPI.getGson().fromJson(reader, JsonObject.class);
                    // A body that parses to null, such as an empty one, or that lacks either
                    // field, is skipped without an error.
                    if (profile != null && profile.has("id") && profile.has("name")) {
                        uuids.put(profile.get("name").getAsString(), getUUID(profile.get("id").getAsString()));
                    }
                }
            } finally {
                connection.disconnect();
            }
        }
        return uuids;
    }

    /**
     * Turns Mojang's 32-digit form (no dashes) into a UUID.
     */
    public static UUID getUUID(String id) {
        // Example: "0123456789abcdef0123456789abcdef" becomes
        // "01234567-89ab-cdef-0123-456789abcdef". An id shorter than 32 characters throws
        // StringIndexOutOfBoundsException, characters after the 32nd are ignored, and non-hex
        // digits make UUID.fromString throw IllegalArgumentException.
        return UUID.fromString(id.substring(0, 8) + "-" + id.substring(8, 12) + "-" + id.substring(12, 16)
                + "-" + id.substring(16, 20) + "-" + id.substring(20, 32));
    }
}
