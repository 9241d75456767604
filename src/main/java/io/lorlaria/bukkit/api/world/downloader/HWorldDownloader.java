/*
 * Fetches a map by world name from a source string and reports back through a Callback.
 */
package io.lorlaria.bukkit.api.world.downloader;

public interface HWorldDownloader {

    void downloadMap(String worldName, String source, Callback callback);
}
