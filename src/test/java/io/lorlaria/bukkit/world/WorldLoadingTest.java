/*
 * Covers the void world generator, downloading a zipped map over HTTP and loading it as a world,
 * and the protocol event that rewrites the dimension in join and respawn packets. A local HTTP
 * server started before all tests serves a map index and one zip from memory. The downloader is
 * pointed at it through a system property. The download helper turns the asynchronous callback
 * into a blocking result. The protocol test registers its listener and enables the event on the
 * main thread before any player joins.
 */
package io.lorlaria.bukkit.world;

import com.comphenix.packetwrapper.WrapperPlayServerLogin;
import com.comphenix.packetwrapper.WrapperPlayServerRespawn;
import com.comphenix.protocol.PacketType;
import com.sun.net.httpserver.HttpServer;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.event.protocol.world.AsyncPlayerJoinWorldProtocolEvent;
import io.lorlaria.bukkit.api.world.HWorld;
import io.lorlaria.bukkit.api.world.downloader.Callback;
import io.lorlaria.bukkit.world.downloader.HBukkitWorldDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Void worlds, downloaded maps (served from 127.0.0.1) and the world protocol. */
class WorldLoadingTest {

    private static CraftServer server;
    private static HttpServer http;

    @BeforeAll
    static void start() throws IOException {
        server = TestServer.get();
        // Port 0 lets the system pick a free port, so the base URL reads the real port back from
        // the bound address.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        // The index holds name=url lines after a comment line; other.zip has no entry in this map,
        // so a request for it gets a 404.
        Map<String, byte[]> files = Map.of(
                "/maps/arenas/arenas_dev.index", ("# arenas\nother=" + base + "/files/other.zip\narena=" + base + "/files/arena.zip\n").getBytes(StandardCharsets.UTF_8),
                "/files/arena.zip", zip("config.json", "{\"info\": {\"name\": \"Arena\"}}", "region/r.0.0.mca", "chunks"));
        http.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 with no body; a 200 declares the exact body length
            // written next.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            exchange.close();
        });
        http.start();
        // Set before any download so the downloader resolves map sources against this local
        // endpoint.
        System.setProperty(HBukkitWorldDownloader.ENDPOINT_PROPERTY, base + "/maps/");
    }

    @AfterAll
    static void stop() {
        http.stop(0);
    }

    /**
     * The arguments alternate entry name and UTF-8 text content; an odd count would index past the
     * array.
     */
    private static byte[] zip(String... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Downloads the map and returns what the callback got: {hWorld, error}. */
    private static Object[] download(String worldName, String source) throws Exception {
        // The callback may complete this from another thread; get waits at most 20 seconds and
        // throws on timeout.
        CompletableFuture<Object[]> done = new CompletableFuture<>();
        HAPI.getWorldManager().getWorldDownloader().downloadMap(worldName, source, new Callback() {
            @Override
            public void done(HWorld hWorld, Throwable error) {
                done.complete(new Object[] {hWorld, error});
            }
        });
        return done.get(20, TimeUnit.SECONDS);
    }

    @Test
    void voidGeneratorMakesAWorldOfAir() {
        World world = server.createWorld(new WorldCreator("empty").generator("LorlariaBukkit:void"));
        // Samples every 15 blocks from y 0 to 255, all of which must be air.
        for (int y = 0; y < 256; y += 15) {
            assertEquals(Material.AIR, world.getBlockAt(5, y, -7).getType());
        }
        // The main world still has stone in the same column, so the generator affects only the
        // world it was given to.
        assertEquals(Material.STONE, server.getWorlds().get(0).getBlockAt(5, 30, -7).getType());
    }

    @Test
    void downloadedMapIsExtractedAndLoadedAsAVoidWorld() throws Exception {
        // The source arenas/arena is looked up in the arenas index under arena, which points at
        // arena.zip.
        Object[] result = download("arena1", "arenas/arena");
        assertNull(result[1]);
        HWorld hWorld = (HWorld) result[0];
        assertEquals("arena1", hWorld.getWorld().getName());
        // The zip's region file is extracted into a folder named after the requested world name.
        assertTrue(new File(server.getWorldContainer(), "arena1/region/r.0.0.mca").isFile());
        assertEquals("Arena", hWorld.getDisplayName());
        // The map is loaded as a void world, so y 30 is air where the main world has stone.
        assertEquals(Material.AIR, hWorld.getWorld().getBlockAt(0, 30, 0).getType());
    }

    @Test
    void unknownMapOrBadNameCallsBackWithTheError() throws Exception {
        Object[] unknown = download("arena2", "arenas/missing");
        assertNull(unknown[0]);
        assertInstanceOf(IllegalArgumentException.class, unknown[1]);
        // The error comes back through the callback, with no world, and its message names the
        // missing entry.
        assertTrue(((Throwable) unknown[1]).getMessage().contains("missing"));
        // A world name with a space is rejected, and so is a source with no folder part.
        assertInstanceOf(IllegalArgumentException.class, download("bad name", "arenas/arena")[1]);
        assertInstanceOf(IllegalArgumentException.class, download("arena3", "arena")[1]);
    }

    @Test
    void worldProtocolListenerChangesLoginAndRespawnDimension() {
        Listener listener = new Listener() {
            @EventHandler
            void onJoinWorld(AsyncPlayerJoinWorldProtocolEvent event) {
                event.setDimension(AsyncPlayerJoinWorldProtocolEvent.Dimension.END);
            }
        };
        server.runSync(() -> {
            server.getPluginManager().registerEvents(listener, HBukkit.get());
            HAPI.getWorldManager().useWorldProtocolEvent(HBukkit.get(), true);
        });
        CraftPlayer voyager = server.join("Voyager");
        // With END set by the listener, the login packet carries dimension 1.
        assertEquals(1, new WrapperPlayServerLogin(voyager.getPackets(PacketType.Play.Server.LOGIN).get(0)).getDimension());
        World elsewhere = server.createWorld(new WorldCreator("elsewhere"));
        server.runSync(() -> voyager.teleport(elsewhere.getSpawnLocation(), TeleportCause.PLUGIN));
        // Teleporting to another world sends a respawn packet, which the event rewrites to
        // dimension 1 as well.
        assertEquals(1, new WrapperPlayServerRespawn(voyager.getPackets(PacketType.Play.Server.RESPAWN).get(0)).getDimension());

        // Turning the event off stops the rewrite, so a later joiner's login shows dimension 0.
        server.runSync(() -> HAPI.getWorldManager().useWorldProtocolEvent(HBukkit.get(), false));
        CraftPlayer homebody = server.join("Homebody");
        assertEquals(0, new WrapperPlayServerLogin(homebody.getPackets(PacketType.Play.Server.LOGIN).get(0)).getDimension());
        server.runSync(() -> HandlerList.unregisterAll(listener));

        server.runSync(() -> HAPI.getWorldManager().setAllowFlight(true));
        // The flight setting is read back on the main thread through callSync.
        assertTrue(server.callSync(() -> HAPI.getWorldManager().getAllowFlight()));
    }
}
