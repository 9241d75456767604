// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * The class loader of one plugin jar. Its parent is the server's class loader; a class found neither there
 * nor in this jar is looked up in the jars of the other loaded plugins.
 */
final class PluginClassLoader extends URLClassLoader {

	static {
		ClassLoader.registerAsParallelCapable();
	}

	private final JavaPluginLoader loader;

	PluginClassLoader(JavaPluginLoader loader, ClassLoader parent, File file) throws MalformedURLException {
		super(new URL[] {file.toURI().toURL()}, parent);
		this.loader = loader;
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		try {
			// Bukkit's loader refuses org.bukkit. and net.minecraft. names here; this stub
			// searches its jar, then the other plugins, for any name.
			return findOwnClass(name);
		} catch (ClassNotFoundException e) {
			Class<?> other = this.loader.findClassInOtherPlugins(name, this);
			if (other != null) {
				return other;
			}
			throw e;
		}
	}

	/** A class of this jar only (never the parent's nor another plugin's). */
	Class<?> findOwnClass(String name) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded != null) {
				return loaded;
			}
			return super.findClass(name);
		}
	}
}
