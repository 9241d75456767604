/*
 * Base class for loaders that open a UTF-8 reader for a path. It tries the path as given, then the
 * path under the plugin's data folder, then a resource bundled in the plugin. plugin must be set
 * through the HBukkit constructor before any read. cleanup clears it afterwards.
 */
package io.lorlaria.bukkit.i18n.loader;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.core.api.i18n.loader.ResourceLoadFailedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public abstract class FileResourceLoader {
    protected HBukkit plugin;

    protected InputStreamReader getFileInputStreamReader(String path) throws ResourceLoadFailedException {
        File file = new File(path);
        if(file.isFile()) {
            try {
                return new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            } catch (FileNotFoundException e) {
                // A failure here is only printed, and the lookup continues to the data-folder
                // attempt.
                e.printStackTrace();
            }
        }
        // From here on, if the data-folder file is absent, the bundled resource from getResource
        // is used.
        file = new File(this.plugin.getDataFolder(), path);
        try {
            return file.isFile()
                    ? new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)
                    : new InputStreamReader(this.plugin.getResource(path), StandardCharsets.UTF_8);
        } catch (FileNotFoundException e) {
            throw new ResourceLoadFailedException(e);
        }
    }

    protected void cleanup() {
        // After this call, getFileInputStreamReader can no longer reach the data folder or the
        // resources.
        this.plugin = null;
    }


    public FileResourceLoader() {
    }

    public FileResourceLoader(HBukkit plugin) {
        this.plugin = plugin;
    }
}
