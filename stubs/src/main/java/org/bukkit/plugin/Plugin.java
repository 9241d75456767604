// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.generator.ChunkGenerator;

/**
 * Unlike Bukkit's Plugin, this declares no saveConfig, reloadConfig or saveResource.
 */
public interface Plugin extends TabExecutor {

	File getDataFolder();

	PluginDescriptionFile getDescription();

	FileConfiguration getConfig();

	InputStream getResource(String filename);

	void saveDefaultConfig();

	PluginLoader getPluginLoader();

	Server getServer();

	boolean isEnabled();

	void onDisable();

	void onLoad();

	void onEnable();

	ChunkGenerator getDefaultWorldGenerator(String worldName, String id);

	Logger getLogger();

	String getName();
}
