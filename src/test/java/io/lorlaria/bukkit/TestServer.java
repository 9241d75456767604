/*
 * Keeps one server per JVM in a static field. The first get checks the working directory, empties
 * it, copies the translation files from the class path into translations/, runs the caller's
 * preparation and only then starts the server. Later calls return the same instance, so tests in
 * one JVM share its state and only the first caller's preparation ever runs. Both get methods are
 * synchronized, so two test classes starting at once cannot start two servers.
 */
package io.lorlaria.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

/**
 * The stand-in server of this test JVM, started once, in the working directory the pom gives the
 * tests (target/test-server): that folder is emptied first, then gets the plugin's translations.
 * LorlariaBukkit loads from the plugin.yml on the class path.
 */
public final class TestServer {

    private static CraftServer server;

    private TestServer() {
    }

    public static synchronized CraftServer get() {
        return get(folder -> {
        });
    }

    /**
     * Like get(), but prepare lays files (addons/ ...) in the emptied folder before the server
     * starts. It is not run when this JVM's server was already started.
     */
    public static synchronized CraftServer get(Preparation prepare) {
        if (server == null) {
            File folder = new File("").getAbsoluteFile();
            // clean deletes everything under the working directory, so it runs only when the path
            // ends in target/test-server.
            if (!folder.getName().equals("test-server") || !folder.getParentFile().getName().equals("target")) {
                throw new IllegalStateException("The tests run in target/test-server (see the pom), not in " + folder);
            }
            try {
                // An IOException from clean, copying or the preparation is rethrown as
                // UncheckedIOException; any other exception from the preparation becomes
                // IllegalStateException. In both cases server stays null, so the next get starts
                // over.
                clean(folder.toPath());
                copyTranslations(folder.toPath().resolve("translations"));
                prepare.prepare(folder.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (Exception e) {
                throw new IllegalStateException("Could not prepare the server folder", e);
            }
            server = CraftServer.start(folder);
        }
        return server;
    }

    /** Lays files in the server folder before the start. */
    public interface Preparation {
        void prepare(Path folder) throws Exception;
    }

    private static void clean(Path folder) throws IOException {
        try (Stream<Path> files = Files.walk(folder)) {
            // Reverse order puts each child before its parent, so every directory is already empty
            // when it is deleted. The folder itself is kept because it is the working directory.
            for (Path path : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                if (!path.equals(folder)) Files.delete(path);
            }
        }
    }

    private static void copyTranslations(Path target) throws IOException {
        // The English file only serves to locate the folder; every file next to it is copied.
        URL english = TestServer.class.getClassLoader().getResource("translations/bukkit_en.properties");
        if (english == null) throw new IllegalStateException("No translations on the class path");
        Path source;
        try {
            // This works when the resources are a plain directory. A resource inside a jar has a
            // jar: URI, for which Paths.get throws FileSystemNotFoundException.
            source = Paths.get(english.toURI()).getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Files.createDirectories(target);
        try (Stream<Path> files = Files.list(source)) {
            // Files.list is not recursive, so only the top level is copied; a subfolder would
            // arrive as an empty directory.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, target.resolve(file.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
