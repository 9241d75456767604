/*
 * Downloads a map archive named by a `group/map` reference, loads it as a world and reports the
 * outcome through a Callback. downloadMap checks both names and starts a Downloader on a new
 * thread. That thread fetches the group's index and picks the matching or a random entry. It
 * streams the archive into a temporary zip, extracts it into the server's world container under
 * the requested name, and schedules world creation on the main thread. Any exception on the
 * download thread ends the chain and reaches the callback with a null world.
 */
package io.lorlaria.bukkit.world.downloader;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.server.ServerEnvironment;
import io.lorlaria.bukkit.api.world.downloader.Callback;
import io.lorlaria.bukkit.api.world.downloader.HWorldDownloader;
import io.lorlaria.bukkit.internal.zip4j.ZipFile;
import io.lorlaria.bukkit.internal.zip4j.exception.ZipException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;

public class HBukkitWorldDownloader implements HWorldDownloader {

    private static final String WORLD_ENDPOINT = "https://files.example/maps/";
    /** Points the downloader at another endpoint (e.g. a server on this machine for tests). */
    public static final String ENDPOINT_PROPERTY = "io.lorlaria.maps.url";
    /**
     * Only letters, digits, '-' and '_' are accepted, so the name used as a folder cannot contain
     * separators or dots.
     */
    private static final Pattern allowedName = Pattern.compile("^[a-zA-Z0-9\\-_]+$");
    /**
     * Needs exactly one slash; the map part may contain '*', but only a map part of exactly "*"
     * selects a random map.
     */
    private static final Pattern allowedUri = Pattern.compile("^[a-zA-Z0-9\\-]+/[a-zA-Z0-9\\-\\*]+$");

    private final HBukkit hBukkit;
    private static int threadId;

    public HBukkitWorldDownloader(HBukkit hBukkit) {
        this.hBukkit = hBukkit;
    }

    @Override
    public void downloadMap(String worldName, String mapUri, Callback callback) {
        // Validation failures reach the callback on the caller's thread and no thread is started.
        if (!allowedUri.matcher(mapUri).matches()) { callback.done(null, new IllegalArgumentException("Map URI must be formatted as `group/map`!")); return; }
        if (!allowedName.matcher(worldName).matches()) { callback.done(null, new IllegalArgumentException("Invalid map name!")); return; }

        String[] uriParts = mapUri.split("/");
        Downloader downloader = new Downloader(uriParts[0], uriParts[1], worldName, callback);
        new Thread(downloader, "Downloader thread " + (threadId++)).start();
    }

    public class Downloader implements Runnable {

        private final String LOG_PREFIX;

        /**
         * Each Downloader builds its own client: connecting times out after 5 s, reads and pool
         * waits after 10 s, up to 10 redirects are followed, and up to 3 retries are made, but not
         * for requests already fully sent.
         */
        private final HttpClient httpClient = HttpClientBuilder.create()
                .setDefaultRequestConfig(
                        RequestConfig.custom()
                                .setConnectTimeout(5000)
                                .setSocketTimeout(10000)
                                .setConnectionRequestTimeout(10000)
                                .setMaxRedirects(10)
                                .build())
                .setRetryHandler(new DefaultHttpRequestRetryHandler(3, false)).build();

        private final String group;
        private final String name;
        private final String worldName;
        private final Callback callback;

        public Downloader(String group, String name, String worldName, Callback callback) {
            this.group = group;
            this.name = name;
            this.worldName = worldName;
            this.callback = callback;

            this.LOG_PREFIX = "[WorldDownloader] " + group + "/" + name + ": ";
        }

        @Override
        public void run() {
            // Download, extraction and scheduling are all called from downloadIndex, so this catch
            // covers them; the scheduled world load runs later, outside it.
            try {
                downloadIndex();
            } catch (Exception e) {
                callback.done(null, e);
            }
        }

        private void downloadIndex() throws IOException {
            hBukkit.getLogger().info(LOG_PREFIX + "Downloading group index...");
            // The URL is endpoint + group + "/" + group + "_prod.index" or "_dev.index" by server
            // environment. Example: group "arena" on a dev server asks for "arena/arena_dev.index"
            // under the endpoint, which the system property overrides when set.
            HttpGet getFile = new HttpGet(System.getProperty(ENDPOINT_PROPERTY, WORLD_ENDPOINT) + group + "/" + group + "_" + (hBukkit.getServerManager().getEnvironment() == ServerEnvironment.PRODUCTION ? "prod" : "dev") + ".index");

            List<String> maps = null;
            boolean randomMap = name.equals("*");
            if (randomMap) maps = new ArrayList<>();

            HttpResponse resp = httpClient.execute(getFile);
            try (BufferedReader is = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()))) {
                String line;

                // Index lines have the form `name=fileUrl`. With a fixed name, the first line
                // starting with `name=` wins and its remainder is the download URL, so for name
                // "castle" the line "castle=u1" fetches "u1".
                String namePrefix = name + "=";
                hBukkit.getLogger().info(LOG_PREFIX + "Parsing group index...");
                while ((line = is.readLine()) != null) {

                    if (randomMap) {
                        if (!line.contains("=")) continue;

                        hBukkit.getLogger().info(LOG_PREFIX + "Add map: " + line.split("=")[0]);
                        maps.add(line);
                        continue;
                    }

                    if (line.startsWith(namePrefix)) {
                        hBukkit.getLogger().info(LOG_PREFIX + "Map found. Download file.");
                        downloadFile(line.substring(namePrefix.length()));
                        return;

                    }
                }

                if (randomMap) {
                    if (maps.size() > 0) {
                        // Random mode first collects every line containing '=' and then picks one
                        // with HAPI's shared random; only the text between the first and second
                        // '=' is used as the URL.
                        line = maps.get(HAPI.getRandom().nextInt(maps.size()));
                        String[] lineParts = line.split("=");
                        hBukkit.getLogger().info(LOG_PREFIX + "Select map: " + lineParts[0]);
                        downloadFile(lineParts[1]);
                        return;
                    }

                    hBukkit.getLogger().info(LOG_PREFIX + "Empty map index!");
                } else {
                    hBukkit.getLogger().info(LOG_PREFIX + "Map not found in group index!");
                }

                // Reached both for an unknown name and for an empty random index; run() turns it
                // into a callback failure.
                throw new IllegalArgumentException("Map `" + name + "` don't exists in group `" + group + "`!");
            }

        }

        private void downloadFile(String fileUrl) throws IOException {
            hBukkit.getLogger().info(LOG_PREFIX + "Downloading world file...");
            HttpGet getFile = new HttpGet(fileUrl);

            HttpResponse resp = httpClient.execute(getFile);
            try (InputStream is = new BufferedInputStream(resp.getEntity().getContent())) {
                // The nanoTime suffix gives each download of the same map its own file name.
                File tempFile = new File(hBukkit.getDataFolder(), "tmpworld_" + group + "_" + name + "_" + System.nanoTime() + ".zip");
                hBukkit.getLogger().info(LOG_PREFIX + "Starting download (Length: " + resp.getEntity().getContentLength() + ")");
                try {
                    try (OutputStream os = new BufferedOutputStream(new FileOutputStream(tempFile))) {
                        byte[] readBuf = new byte[4096];

                        int len;
                        while ((len = is.read(readBuf)) != -1) {
                            os.write(readBuf, 0, len);
                        }
                    }
                    hBukkit.getLogger().info(LOG_PREFIX + "File downloaded successfully!");
                    unzipFile(tempFile);
                } finally {
                    // The zip is deleted after extraction and scheduling return, or after either
                    // one fails.
                    tempFile.delete();
                }
            }
        }

        private void unzipFile(File tempFile) throws ZipException {
            hBukkit.getLogger().info(LOG_PREFIX + "Extracting file...");
            File finalDir = new File(hBukkit.getServer().getWorldContainer(), worldName);

            ZipFile zipFile = new ZipFile(tempFile);
            zipFile.extractAll(finalDir.getAbsolutePath());
            hBukkit.getLogger().info(LOG_PREFIX + "File extracted successfully!");
            loadWorld();
        }

        private void loadWorld() {
            // World creation is scheduled with zero delay on the main server thread. Success is
            // therefore reported on that thread, while failures are reported on the download
            // thread.
            hBukkit.getServer().getScheduler().scheduleSyncDelayedTask(hBukkit, () -> {
                hBukkit.getLogger().info(LOG_PREFIX + "Loading world...");
                WorldCreator wc = new WorldCreator(worldName);
                wc.type(WorldType.NORMAL);
                wc.environment(World.Environment.NORMAL);
                wc.seed(420L);
                wc.generateStructures(false);
                wc.generator("LorlariaBukkit:void");

                World world = hBukkit.getServer().createWorld(wc);
                hBukkit.getLogger().info(LOG_PREFIX + "World loaded!");
                callback.done(hBukkit.getWorldManager().getHWorld(world), null);
            }, 0L);
        }
    }
}
