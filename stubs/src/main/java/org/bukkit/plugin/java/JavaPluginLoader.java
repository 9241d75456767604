// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

/**
 * Loads plugin jars (a plugin.yml and a main class extending JavaPlugin) and plugins already on a class path.
 */
public final class JavaPluginLoader implements PluginLoader {

	/** What the JavaPlugin constructor takes while the loader instantiates a main class. */
	static final class Init {
		final JavaPluginLoader loader;
		final PluginDescriptionFile description;
		final File dataFolder;
		final File file;
		final ClassLoader classLoader;

		Init(JavaPluginLoader loader, PluginDescriptionFile description, File dataFolder, File file, ClassLoader classLoader) {
			this.loader = loader;
			this.description = description;
			this.dataFolder = dataFolder;
			this.file = file;
			this.classLoader = classLoader;
		}
	}

	private static final ThreadLocal<Init> pending = new ThreadLocal<>();

	final Server server;
	private final Pattern[] fileFilters = new Pattern[] {Pattern.compile("\\.jar$")};
	private final List<PluginClassLoader> loaders = new CopyOnWriteArrayList<>();

	public JavaPluginLoader(Server instance) {
		this.server = instance;
	}

	static Init pendingInit() {
		return pending.get();
	}

	@Override
	public Pattern[] getPluginFileFilters() {
		return this.fileFilters.clone();
	}

	@Override
	public PluginDescriptionFile getPluginDescription(File file) throws InvalidDescriptionException {
		try (JarFile jar = new JarFile(file)) {
			JarEntry entry = jar.getJarEntry("plugin.yml");
			if (entry == null) {
				throw new InvalidDescriptionException(new java.io.FileNotFoundException("Jar does not contain plugin.yml"));
			}
			try (InputStream stream = jar.getInputStream(entry)) {
				return new PluginDescriptionFile(stream);
			}
		} catch (IOException e) {
			throw new InvalidDescriptionException(e);
		}
	}

	/** Loads the jar's main class with a new plugin class loader; the data folder is the jar's folder/name. */
	@Override
	public Plugin loadPlugin(File file) throws InvalidPluginException {
		if (!file.exists()) {
			throw new InvalidPluginException(new java.io.FileNotFoundException(file.getPath() + " does not exist"));
		}
		PluginDescriptionFile description;
		try {
			description = getPluginDescription(file);
		} catch (InvalidDescriptionException e) {
			throw new InvalidPluginException(e);
		}
		// Unlike Bukkit, which throws UnknownDependencyException when a plugin named in depend is
		// not loaded, this stub checks no dependencies before loading.
		File dataFolder = new File(file.getParentFile(), description.getName());
		if (dataFolder.exists() && !dataFolder.isDirectory()) {
			throw new InvalidPluginException("Projected datafolder: `" + dataFolder + "' for " + description.getFullName() + " (" + file + ") exists and is not a directory");
		}
		PluginClassLoader classLoader;
		try {
			classLoader = new PluginClassLoader(this, JavaPluginLoader.class.getClassLoader(), file);
		} catch (IOException e) {
			throw new InvalidPluginException(e);
		}
		this.loaders.add(classLoader);
		try {
			return instantiate(description, classLoader, dataFolder, file);
		} catch (InvalidPluginException | RuntimeException | Error e) {
			this.loaders.remove(classLoader);
			try {
				classLoader.close();
			} catch (IOException ignored) {
				// nothing more to release
			}
			throw e;
		}
	}

	/** Loads a plugin whose main class classLoader already sees; file is where that class comes from, if known. */
	public Plugin loadPlugin(PluginDescriptionFile description, ClassLoader classLoader, File dataFolder) throws InvalidPluginException {
		// Bukkit has no such overload; a plugin loaded this way gets no PluginClassLoader, so
		// findClassInOtherPlugins never searches it.
		return instantiate(description, classLoader, dataFolder, null);
	}

	private Plugin instantiate(PluginDescriptionFile description, ClassLoader classLoader, File dataFolder, File file) throws InvalidPluginException {
		Class<?> mainClass;
		try {
			mainClass = Class.forName(description.getMain(), true, classLoader);
		} catch (ClassNotFoundException e) {
			throw new InvalidPluginException(e, "Cannot find main class `" + description.getMain() + "'");
		} catch (LinkageError e) {
			throw new InvalidPluginException(e, "Cannot load main class `" + description.getMain() + "'");
		}
		if (!JavaPlugin.class.isAssignableFrom(mainClass)) {
			throw new InvalidPluginException("main class `" + description.getMain() + "' does not extend JavaPlugin");
		}
		if (file == null) {
			try {
				file = new File(mainClass.getProtectionDomain().getCodeSource().getLocation().toURI());
			} catch (Exception e) {
				file = null;
			}
		}
		pending.set(new Init(this, description, dataFolder, file, classLoader));
		try {
			return (JavaPlugin) mainClass.getDeclaredConstructor().newInstance();
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new InvalidPluginException(e.getCause(), "Abnormal plugin type");
		} catch (ReflectiveOperationException e) {
			throw new InvalidPluginException(e, "No public constructor");
		} finally {
			pending.remove();
		}
	}

	Class<?> findClassInOtherPlugins(String name, PluginClassLoader asking) {
		for (PluginClassLoader other : this.loaders) {
			if (other == asking) {
				continue;
			}
			try {
				return other.findOwnClass(name);
			} catch (ClassNotFoundException | LinkageError ignored) {
				// not in that jar
			}
		}
		return null;
	}

	/** Logs "Enabling Name vX", calls onEnable() (errors logged), then fires PluginEnableEvent. */
	@Override
	public void enablePlugin(Plugin plugin) {
		if (!(plugin instanceof JavaPlugin)) {
			throw new IllegalArgumentException("Plugin is not associated with this PluginLoader");
		}
		if (plugin.isEnabled()) {
			return;
		}
		plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
		JavaPlugin javaPlugin = (JavaPlugin) plugin;
		try {
			javaPlugin.setEnabled(true);
		} catch (Throwable t) {
			this.server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", t);
		}
		this.server.getPluginManager().callEvent(new PluginEnableEvent(plugin));
	}

	/** Logs "Disabling Name vX", fires PluginDisableEvent, then calls onDisable() (errors logged). */
	@Override
	public void disablePlugin(Plugin plugin) {
		if (!(plugin instanceof JavaPlugin)) {
			throw new IllegalArgumentException("Plugin is not associated with this PluginLoader");
		}
		if (!plugin.isEnabled()) {
			return;
		}
		plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
		this.server.getPluginManager().callEvent(new PluginDisableEvent(plugin));
		JavaPlugin javaPlugin = (JavaPlugin) plugin;
		try {
			// Unlike Bukkit, which after onDisable drops the plugin's class loader and its cached
			// classes, this stub keeps the loader in loaders, so other plugins still find classes
			// of a disabled jar.
			javaPlugin.setEnabled(false);
		} catch (Throwable t) {
			this.server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", t);
		}
	}
}
