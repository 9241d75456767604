/*
 * Fills a language-by-key table from .properties files in a "translations/" directory, and does so
 * as soon as it is constructed. Each file's language is taken from its file name. Files with an
 * unknown language or a load error are logged and skipped, so the other files still load.
 * getMessageTable hands out the live table, which HBukkitI18n queries per language and key.
 */
package io.lorlaria.bukkit.i18n;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.i18n.loader.PropertiesResourceLoader;
import io.lorlaria.core.api.i18n.MessageHolder;
import io.lorlaria.core.api.i18n.SupportedLanguage;
import io.lorlaria.core.api.i18n.loader.ResourceLoader;

import java.io.File;
import java.util.logging.Level;

public class I18nMessageHolder implements MessageHolder {

    private final HBukkit hBukkit;
    /**
     * Rows are languages and columns are keys. A put on an existing pair replaces it, so when two
     * files map to one language, whichever is read later wins for shared keys.
     */
    private final Table<SupportedLanguage, String, String> messageTable = HashBasedTable.create();
    /**
     * Taken only inside loadTranslations, one file at a time. getMessageTable readers do not take
     * it.
     */
    private final Object sharedLock = new Object();

    public I18nMessageHolder(HBukkit hBukkit) {
        this.hBukkit = hBukkit;
        // Loading here means the table is already filled by the time HBukkitI18n.initialize stores
        // this holder.
        loadTranslations();
    }

    /**
     * Entries are never cleared, so a repeated call adds or overwrites keys but keeps keys that
     * were removed from the files.
     */
    @Override
    public void loadTranslations() {
        // This relative path resolves against the process working directory, not the plugin's data
        // folder.
        File translationsDir = new File("translations/");
        if (!translationsDir.exists()) {
            hBukkit.getLogger().warning("No translations directory.");
        } else {
            // listFiles returns null on an I/O error, which is why the null check below is needed
            // alongside the empty check.
            File[] translationFiles = translationsDir.listFiles(file -> file.isFile() && file.getName().endsWith(".properties"));
            if(translationFiles == null || translationFiles.length == 0) {
                hBukkit.getLogger().warning("No translations found!");
            } else {
                for (File translationFile : translationFiles) {
                    try {
                        synchronized (this.sharedLock) {
                            SupportedLanguage language = SupportedLanguage.getFromFileName(translationFile.getName());
                            if(language == null) {
                                hBukkit.getLogger().log(Level.WARNING, "Unknown language for translation file `" + translationFile.getName() + "`");
                            } else {
                                hBukkit.getLogger().info("Loading translation file `" + translationFile.getName() + "`...");
                                ResourceLoader loader = new PropertiesResourceLoader(hBukkit, translationFile.getCanonicalPath());
                                // Counts every key the loader returns, including keys that
                                // overwrite a value from an earlier file.
                                int count = 0;
                                for(String key : loader.getKeys()) {
                                    messageTable.put(language, key, loader.get(key));
                                    count++;
                                }
                                hBukkit.getLogger().info("Loaded `" + count + "` keys for translation file `" + translationFile.getName() + "`...");

                            }
                        }
                    } catch (Exception e) {
                        hBukkit.getLogger().log(Level.WARNING, "Error while loading translation `" + translationFile.getName() +"`", e);
                    }
                }
            }
        }
    }

    @Override
    public Table<SupportedLanguage, String, String> getMessageTable() {
        return messageTable;
    }
}
