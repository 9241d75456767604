/*
 * Writes JSON files into the working directory, reads them through HAPI.getUtils().getJsonConfig
 * and checks the typed getters. The checks cover expression and random values, locations,
 * defaults, and mapping a section onto Arena. A logger handler added in start keeps warning-level
 * messages, so tests can count the warnings that bad values and bad files produce.
 */
package io.lorlaria.bukkit.config;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.config.JsonConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** HAPI.getUtils().getJsonConfig(file) on files written here. */
class JsonConfigTest {

    static CraftServer server;
    /**
     * Shared by the tests and filled by the logger, so each test clears it before the step it
     * checks.
     */
    static final List<String> warnings = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() {
        server = TestServer.get();
        server.waitTicks(2);
        server.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only WARNING and more severe records are kept; info lines are ignored.
                if (record.getLevel().intValue() >= java.util.logging.Level.WARNING.intValue()) warnings.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /**
     * An existing file of that name is overwritten before it is read.
     */
    static JsonConfig config(String name, String json) throws Exception {
        File file = new File(name);
        Files.writeString(file.toPath(), json);
        return HAPI.getUtils().getJsonConfig(file);
    }

    public static class Arena {
        String name;
        /**
         * -1 stays when the JSON has no "size", as for the outer arena; the inner one gets 3.
         */
        int size = -1;
        Location spawn;
        List<Integer> levels;
        Mode mode;
        Arena inner;
    }

    enum Mode { SOLO, TEAM }

    @Test
    void readsExpressionsLocationsDefaultsAndObjects() throws Exception {
        JsonConfig config = config("arena.json", """
                {"a": {"n": "2*3+1", "r": "rand(2, 4)", "in": "rand_in(5, 9)", "loc": "1,64,2,90", "ok": "yes"},
                 "arena": {"name": "Nord", "spawn": "0.5,70,0.5", "levels": [1, "1+1"], "mode": "TEAM", "inner": {"size": 3}}}
                """);
        World world = server.getWorlds().get(0);
        assertEquals(7, config.getInt("a.n"));
        // Twenty draws cover the random values: rand stays within 2..4, and rand_in only ever
        // yields one of its two arguments.
        for (int i = 0; i < 20; i++) {
            double r = config.getDouble("a.r");
            assertTrue(r >= 2 && r <= 4, "rand gave " + r);
            int in = config.getInt("a.in");
            assertTrue(in == 5 || in == 9, "rand_in gave " + in);
        }
        Location loc = config.getLocation(world, "a.loc");
        // Four parts give x, y, z and yaw, and pitch stays 0.
        assertEquals(new Location(world, 1, 64, 2, 90, 0), loc);
        assertTrue(config.getBoolean("a.ok"));
        assertEquals(12, config.getInt("a.missing", 12));
        // "a.n" holds a string, so a deeper path finds nothing and returns null.
        assertNull(config.getString("a.n.deeper"));
        assertEquals("dflt", config.getString("nothing.here", "dflt"));

        Arena arena = config.getSection("arena").toObject(Arena.class, world);
        assertEquals("Nord", arena.name);
        assertEquals(-1, arena.size);
        assertEquals(70, arena.spawn.getY());
        // List items may be expressions too: "1+1" becomes 2.
        assertEquals(List.of(1, 2), arena.levels);
        assertEquals(Mode.TEAM, arena.mode);
        assertEquals(3, arena.inner.size);
    }

    @Test
    void unreadableValuesAndFilesGiveDefaultsWithAWarning() throws Exception {
        JsonConfig config = config("bad-values.json", "{\"n\": \"2*\", \"loc\": \"1,2\", \"mode\": \"team\", \"r\": \"rand(5, 1)\"}");
        // Cleared after loading so that only the getters' warnings are counted.
        warnings.clear();
        assertEquals(4, config.getInt("n", 4));
        assertNull(config.getLocation(server.getWorlds().get(0), "loc"));
        assertEquals(Mode.SOLO, config.getEnum(Mode.class, "mode", Mode.SOLO));
        assertEquals(1.5, config.getDouble("r", 1.5));
        // Each of the four bad values adds one warning ending in "return default value!": an
        // unfinished expression, a two-part location, a lower-case enum name and reversed rand
        // bounds.
        assertEquals(4, warnings.stream().filter(w -> w.endsWith("return default value!")).count(), warnings.toString());

        warnings.clear();
        JsonConfig broken = config("broken.json", "{\"a\": ");
        // A file that cannot be parsed still yields an empty config rather than null.
        assertNotNull(broken);
        assertFalse(broken.hasElement("a"));
        assertTrue(warnings.stream().anyMatch(w -> w.contains("Error while parsing config")), warnings.toString());

        JsonConfig array = config("array.json", "[1, 2]");
        // A top-level array yields no elements, not even by index.
        assertFalse(array.hasElement("0"));

        warnings.clear();
        JsonConfig missing = HAPI.getUtils().getJsonConfig(new File("missing.json"));
        // A missing file gives 0 for an int with no default, plus a "Config not found" warning.
        assertEquals(0, missing.getInt("a"));
        assertTrue(warnings.stream().anyMatch(w -> w.contains("Config not found")), warnings.toString());
    }
}
