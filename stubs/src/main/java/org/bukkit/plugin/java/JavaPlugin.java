// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginLogger;

/**
 * Base class of a plugin's main class. It must be created by JavaPluginLoader (through SimplePluginManager),
 * which hands the constructor its description, data folder, file and class loader.
 */
public abstract class JavaPlugin implements Plugin {

	private final JavaPluginLoader loader;
	private final Server server;
	private final File file;
	private final PluginDescriptionFile description;
	private final File dataFolder;
	private final ClassLoader classLoader;
	private final File configFile;
	private final Logger logger;
	private boolean isEnabled = false;
	private FileConfiguration newConfig = null;
	private List<PluginCommand> commands;

	public JavaPlugin() {
		// Unlike Bukkit, whose constructor requires the class to be loaded by a PluginClassLoader,
		// this stub takes its state from the Init that JavaPluginLoader.instantiate sets on this
		// thread. So a main class from any class loader works, as long as that loader creates it.
		JavaPluginLoader.Init init = JavaPluginLoader.pendingInit();
		if (init == null) {
			throw new IllegalStateException("JavaPlugin requires being created by " + JavaPluginLoader.class.getName());
		}
		this.loader = init.loader;
		this.server = init.loader.server;
		this.file = init.file;
		this.description = init.description;
		this.dataFolder = init.dataFolder;
		this.classLoader = init.classLoader;
		this.configFile = new File(this.dataFolder, "config.yml");
		this.logger = new PluginLogger(this);
	}

	@Override
	public final File getDataFolder() {
		return this.dataFolder;
	}

	@Override
	public final PluginLoader getPluginLoader() {
		return this.loader;
	}

	@Override
	public final Server getServer() {
		return this.server;
	}

	@Override
	public final boolean isEnabled() {
		return this.isEnabled;
	}

	protected File getFile() {
		return this.file;
	}

	@Override
	public final PluginDescriptionFile getDescription() {
		return this.description;
	}

	@Override
	public FileConfiguration getConfig() {
		if (this.newConfig == null) {
			reloadConfig();
		}
		return this.newConfig;
	}

	/** Reads the data folder's config.yml, with the jar's config.yml (if any) as defaults. */
	public void reloadConfig() {
		this.newConfig = YamlConfiguration.loadConfiguration(this.configFile);
		InputStream defaults = getResource("config.yml");
		if (defaults != null) {
			try (InputStreamReader reader = new InputStreamReader(defaults, StandardCharsets.UTF_8)) {
				this.newConfig.setDefaults(YamlConfiguration.loadConfiguration(reader));
			} catch (IOException e) {
				this.logger.log(Level.SEVERE, "Could not read the default config.yml", e);
			}
		}
	}

	@Override
	public void saveDefaultConfig() {
		if (!this.configFile.exists()) {
			saveResource("config.yml", false);
		}
	}

	/** Copies the embedded resource into the data folder; IllegalArgumentException if there is none. */
	public void saveResource(String resourcePath, boolean replace) {
		if (resourcePath == null || resourcePath.isEmpty()) {
			throw new IllegalArgumentException("ResourcePath cannot be null or empty");
		}
		resourcePath = resourcePath.replace('\\', '/');
		InputStream in = getResource(resourcePath);
		if (in == null) {
			throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + this.file);
		}
		File outFile = new File(this.dataFolder, resourcePath);
		try (InputStream input = in) {
			if (outFile.exists() && !replace) {
				this.logger.log(Level.WARNING, "Could not save " + outFile.getName() + " to " + outFile + " because " + outFile.getName() + " already exists.");
				return;
			}
			outFile.getParentFile().mkdirs();
			try (OutputStream out = Files.newOutputStream(outFile.toPath())) {
				input.transferTo(out);
			}
		} catch (IOException e) {
			this.logger.log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, e);
		}
	}

	/** A resource of the plugin's jar (or, for a class-path plugin, of its class loader); null if none. */
	@Override
	public InputStream getResource(String filename) {
		if (filename == null) {
			throw new IllegalArgumentException("Filename cannot be null");
		}
		// Bukkit asks getClassLoader().getResource, which searches the parent loaders first; this
		// stub looks only in the plugin's own jar when its loader is a PluginClassLoader.
		URL url = this.classLoader instanceof PluginClassLoader
				? ((PluginClassLoader) this.classLoader).findResource(filename)
				: this.classLoader.getResource(filename);
		if (url == null) {
			return null;
		}
		try {
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			return connection.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}

	protected final ClassLoader getClassLoader() {
		return this.classLoader;
	}

	/** Sets the enabled state, calling onEnable() or onDisable() when it changes. */
	protected final void setEnabled(boolean enabled) {
		if (this.isEnabled != enabled) {
			this.isEnabled = enabled;
			if (this.isEnabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		return null;
	}

	/** The command of this plugin's plugin.yml with that name or alias, or null. */
	public PluginCommand getCommand(String name) {
		// Unlike Bukkit, which looks the name up in the server's command map (also as
		// plugin:name), this stub searches only the commands built from this plugin's own
		// plugin.yml, names before aliases.
		String alias = name.toLowerCase();
		for (PluginCommand command : getPluginCommands()) {
			if (command.getName().equalsIgnoreCase(alias)) {
				return command;
			}
		}
		for (PluginCommand command : getPluginCommands()) {
			for (String commandAlias : command.getAliases()) {
				if (commandAlias.equalsIgnoreCase(alias)) {
					return command;
				}
			}
		}
		return null;
	}

	synchronized List<PluginCommand> getPluginCommands() {
		if (this.commands == null) {
			this.commands = new ArrayList<>();
			for (Map.Entry<String, Map<String, Object>> entry : this.description.getCommands().entrySet()) {
				this.commands.add(PluginCommandYamlParser.create(entry.getKey(), entry.getValue(), this));
			}
		}
		return this.commands;
	}

	@Override
	public void onLoad() {
	}

	@Override
	public void onDisable() {
	}

	@Override
	public void onEnable() {
	}

	@Override
	public ChunkGenerator getDefaultWorldGenerator(String worldName, String id) {
		return null;
	}

	@Override
	public final Logger getLogger() {
		return this.logger;
	}

	@Override
	public String toString() {
		return this.description.getFullName();
	}

	@Override
	public final String getName() {
		return this.description.getName();
	}
}
