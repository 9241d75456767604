/*
 * Lists the game modes, each with a short prefix, a display name and a list of developers, and
 * maps a prefix or server name back to a mode. getByPrefix is shared by formatServerName, the Gson
 * adapter and CoreGameInformation's Hazelcast read. It falls back to MISC when nothing matches.
 */
package io.lorlaria.core.api.game;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public enum GameMode {
    MISC("misc", "Misc"),
    LOBBY("lobby", "Lobby"),
    DEV("dev", "Development"),
    HOST("host", "Custom"),
    /**
     * The developers varargs receives a single string here, so getDevelopers returns a one-element
     * list holding the whole comma-separated text.
     */
    SQUID_GAME("sg", "Squid Game", "DevAlpha, DevBravo, DevCharlie, DevDelta");

    private final String prefix;
    private final String displayName;
    private final List<String> developers;

    GameMode(String prefix, String displayName, String... developers) {
        this.prefix = prefix;
        this.displayName = displayName;
        // Arrays.asList gives a fixed-size list backed by the array; modes given no developers get
        // an empty list.
        this.developers = Arrays.asList(developers);
    }

    public static GameMode getByPrefix(String prefix) {
        for (GameMode serverCodeName : GameMode.values()) {
            // Modes are tried in declaration order, and a mode's prefix found anywhere in the
            // input also counts. For example, "sg3" gives SQUID_GAME, and "devlobby" gives LOBBY
            // because LOBBY is tried before DEV. A null input throws NullPointerException at
            // contains.
            if (serverCodeName.getPrefix().equals(prefix) || prefix.contains(serverCodeName.getPrefix())) {
                return serverCodeName;
            }
        }
        return GameMode.MISC;
    }

    public static String formatServerName(String serverName) {
        String ret = "";
        // Example: "SG12" is lowercased to "sg12", which matches SQUID_GAME, and keeping only
        // digits gives "Squid Game #12". A name with no digits, such as "Lobby", gives "Lobby #".
        GameMode codeName = GameMode.getByPrefix(serverName.toLowerCase());
        ret += codeName.getDisplayName();
        return ret + " #" + serverName.replaceAll("[^0-9]", "");
    }

    @Override
    public String toString() {
        // Returning the prefix here is what the Gson adapter writes, so JSON holds "sg" and not
        // the constant name.
        return this.prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getDevelopers() {
        return developers;
    }

    public static class GameModeAdapter extends TypeAdapter<GameMode> {

        @Override
        public void write(JsonWriter jsonWriter, GameMode gameMode) throws IOException {
            jsonWriter.value(gameMode.toString());
        }

        @Override
        public GameMode read(JsonReader jsonReader) throws IOException {
            // Any token other than a string yields null instead of a mode.
            if(jsonReader.peek() != JsonToken.STRING) {
                return null;
            }

            String prefix = jsonReader.nextString();
            return GameMode.getByPrefix(prefix);
        }
    }
}
