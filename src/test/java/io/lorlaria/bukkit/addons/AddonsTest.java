/*
 * Starts the shared test server with an addons folder filled before startup. One jar holds a
 * plugin compiled here from ADDON with the system Java compiler and packed with its plugin.yml;
 * the other holds only a text file. From then on, everything written to System.out is also copied
 * into log. The single test checks what the loader leaves behind: the property set by the addon's
 * event handler, the console lines for both jars, how the security manager ranks the two class
 * loaders, and the Addons line a player sees for /plugins.
 */
package io.lorlaria.bukkit.addons;

import com.sun.NativeSecurityManager;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** An addon jar built here and laid in addons/ before the start, with a jar that is no plugin. */
class AddonsTest {

    /**
     * The addon reports back through a system property. When AddonsLoadedEvent fires, it stores
     * the comma-joined addon names from the loader plus whether it was already enabled.
     */
    static final String ADDON = """
            package i13addon;
            public class TestAddon extends org.bukkit.plugin.java.JavaPlugin implements org.bukkit.event.Listener {
                @Override public void onEnable() { getServer().getPluginManager().registerEvents(this, this); }
                @org.bukkit.event.EventHandler
                public void onLoaded(io.lorlaria.bukkit.api.event.addons.AddonsLoadedEvent event) {
                    System.setProperty("i13.addons", String.join(",", io.lorlaria.bukkit.HBukkit.get().getAddonsLoader().getAddons())
                            + " enabled=" + isEnabled());
                }
            }
            """;

    /**
     * Server threads fill this through the System.out tee while the test reads it, so both the
     * writes and the read lock on it.
     */
    static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    static CraftServer server;

    @BeforeAll
    static void start() {
        // The callback gets the server folder and fills addons/ before the server starts, so both
        // jars are present when addons are loaded.
        server = TestServer.get(folder -> {
            Path addons = Files.createDirectories(folder.resolve("addons"));
            buildAddon(folder.resolve("addon-src"), addons.resolve("TestAddon.jar"));
            // This jar has no plugin.yml, so the test expects an error line for it while the
            // server keeps running.
            try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(addons.resolve("Broken.jar")))) {
                jar.putNextEntry(new JarEntry("readme.txt"));
            }
            // The old stream is kept so that each byte still reaches the console as well as log.
            PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (log) {
                        log.write(b);
                    }
                }
            }, true, StandardCharsets.UTF_8));
        });
        server.waitTicks(20);
    }

    static void buildAddon(Path src, Path jarFile) throws Exception {
        Path source = src.resolve("i13addon/TestAddon.java");
        Files.createDirectories(source.getParent());
        Files.writeString(source, ADDON);
        // The addon source uses both the Bukkit API and this plugin's classes, so both code
        // locations go on the compiler's class path.
        String classPath = location(JavaPlugin.class) + File.pathSeparator + location(HBukkit.class);
        // A return of 0 means the source compiled. With -d src the class lands at
        // src/i13addon/TestAddon.class, which is read into the jar below.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classPath, "-d", src.toString(), source.toString()));
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(jarFile))) {
            jar.putNextEntry(new JarEntry("plugin.yml"));
            // TestAddon is the name that isPluginEnabled, getPlugin and /plugins look up; main
            // points at the compiled class.
            jar.write("name: TestAddon\nversion: 1.0\nmain: i13addon.TestAddon\n".getBytes(StandardCharsets.UTF_8));
            jar.putNextEntry(new JarEntry("i13addon/TestAddon.class"));
            jar.write(Files.readAllBytes(src.resolve("i13addon/TestAddon.class")));
        }
    }

    static String location(Class<?> type) throws Exception {
        // Going through toURI turns escaped characters in the URL, such as spaces, back into a
        // plain file path.
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }

    @Test
    void addonJarIsLoadedEnabledAndListed() throws Exception {
        assertEquals("TestAddon enabled=true", System.getProperty("i13.addons"));
        assertTrue(server.getPluginManager().isPluginEnabled("TestAddon"));
        String text;
        synchronized (log) {
            text = log.toString(StandardCharsets.UTF_8);
        }
        assertTrue(text.contains("Load LorlariaBukkit addon `TestAddon.jar`..."), text);
        // The jar without plugin.yml is reported and the start goes on.
        assertTrue(text.contains("Error while loading LorlariaBukkit addon `Broken.jar`"), text);
        assertTrue(server.isRunning());
        // The addon's class loader is restricted, the plugin's own allowed.
        Field field = HBukkit.class.getDeclaredField("securityManager");
        field.setAccessible(true);
        NativeSecurityManager securityManager = (NativeSecurityManager) field.get(HBukkit.get());
        assertTrue(securityManager.isRestrictedLoader(server.getPluginManager().getPlugin("TestAddon").getClass().getClassLoader()));
        assertTrue(securityManager.isAllowedLoader(HBukkit.class.getClassLoader()));

        CraftPlayer player = server.join("AddonViewer");
        server.waitTicks(2);
        server.chat("AddonViewer", "/plugins");
        String shown = ChatColor.stripColor(String.join("\n", player.getMessages()));
        assertTrue(shown.contains("Addons: TestAddon"), shown);
    }
}
