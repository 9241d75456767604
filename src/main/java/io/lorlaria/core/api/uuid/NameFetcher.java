/*
 * Fetches the current name for a UUID from Mojang's session server over HTTP. It returns the name
 * as a one-element list, so callers expecting a history get the same shape.
 */
package io.lorlaria.core.api.uuid;

import com.google.gson.JsonObject;

import io.lorlaria.core.api.CoreAPI;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Looks a UUID up in Mojang's session server profile endpoint. The base address comes from the
 * system property io.lorlaria.mojang.session (default https://sessionserver.mojang.com).
 */
public final class NameFetcher {

    public static final String SESSION_PROPERTY = "io.lorlaria.mojang.session";
    private static final String DEFAULT_SESSION = "https://sessionserver.mojang.com";
    /**
     * Used for the connect and for each read, so an unresponsive server fails the call in about
     * five seconds per step.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    private NameFetcher() {
    }

    /**
     * Mojang no longer serves past names, so the history holds only the current name, last as in
     * a full history. Null for an unknown UUID; any other answer than 200, 204 or 404 throws.
     */
    public static List<String> nameHistoryFromUuid(UUID uuid) throws IOException {
        String base = System.getProperty(SESSION_PROPERTY, DEFAULT_SESSION);
        // The endpoint takes the UUID without dashes, so the 36-character form becomes 32 hex
        // digits.
        URL url = new URL(base + "/session/minecraft/profile/" + uuid.toString().replace("-", ""));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NO_CONTENT || status == HttpURLConnection.HTTP_NOT_FOUND) {
                return null;
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Mojang answered " + status + " for " + uuid);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                JsonObject profile = CoreAPI.getGson().fromJson(reader, JsonObject.class);
                // Gson returns null for an empty body, and a profile without a name is treated
                // like an unknown UUID.
                if (profile == null || !profile.has("name")) {
                    return null;
                }
                // singletonList is immutable, so callers cannot add to the returned history.
                return Collections.singletonList(profile.get("name").getAsString());
            }
        } finally {
            // Runs on every return and throw path, so the connection is released either way.
            connection.disconnect();
        }
    }
}
