// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permissible;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * Loads, enables and disables plugins, and dispatches events to the listeners they register.
 * <p>
 * Events: a listener method goes to the HandlerList of the first class, from its parameter type upwards,
 * that declares a static getHandlerList(). callEvent delivers to the list the event's getHandlers() returns,
 * in priority order LOWEST..MONITOR. Exceptions thrown by listeners are logged.
 */
public final class SimplePluginManager implements PluginManager {

	/** Bukkit's plugin update folder; nothing uses it here (kept as a field for the project's reflection). */
	private static File updateDirectory = null;

	private final Server server;
	private final SimpleCommandMap commandMap;
	private final Map<Pattern, PluginLoader> fileAssociations = new LinkedHashMap<>();
	private final JavaPluginLoader javaPluginLoader;
	private final List<Plugin> plugins = new ArrayList<>();
	private final Map<String, Plugin> lookupNames = new HashMap<>();
	private final Map<String, Permission> permissions = new HashMap<>();
	private final Map<String, Map<Permissible, Boolean>> permSubs = new HashMap<>();
	private final Map<Boolean, Map<Permissible, Boolean>> defSubs = new HashMap<>();
	private File pluginsDirectory = new File("plugins");

	/**
	 * The Java loader is registered here already, while Bukkit starts with no file associations
	 * until registerInterface is called.
	 */
	public SimplePluginManager(Server server, SimpleCommandMap commandMap) {
		this.server = server;
		this.commandMap = commandMap;
		this.javaPluginLoader = new JavaPluginLoader(server);
		for (Pattern filter : this.javaPluginLoader.getPluginFileFilters()) {
			this.fileAssociations.put(filter, this.javaPluginLoader);
		}
	}

	/**
	 * Falls back to the "Minecraft" logger when there is no server or server logger, where Bukkit
	 * always uses the server's logger directly.
	 */
	private Logger logger() {
		if (this.server != null && this.server.getLogger() != null) {
			return this.server.getLogger();
		}
		return Logger.getLogger("Minecraft");
	}

	@Override
	public void registerInterface(Class<? extends PluginLoader> loader) throws IllegalArgumentException {
		PluginLoader instance;
		if (loader == JavaPluginLoader.class) {
			instance = this.javaPluginLoader;
		} else {
			try {
				Constructor<? extends PluginLoader> constructor = loader.getConstructor(Server.class);
				instance = constructor.newInstance(this.server);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Unexpected exception " + e.getClass().getName() + " while attempting to construct a new instance of " + loader.getName(), e);
			}
		}
		synchronized (this) {
			for (Pattern filter : instance.getPluginFileFilters()) {
				this.fileAssociations.put(filter, instance);
			}
		}
	}

	/** The folder that holds the data folders of class-path plugins; loadPlugins(dir) sets it to dir. */
	public File getPluginsDirectory() {
		return this.pluginsDirectory;
	}

	public void setPluginsDirectory(File pluginsDirectory) {
		this.pluginsDirectory = pluginsDirectory;
	}

	private PluginLoader loaderFor(File file) {
		synchronized (this) {
			for (Map.Entry<Pattern, PluginLoader> entry : this.fileAssociations.entrySet()) {
				if (entry.getKey().matcher(file.getName()).find()) {
					return entry.getValue();
				}
			}
		}
		return null;
	}

	@Override
	public Plugin[] loadPlugins(File directory) {
		if (!directory.isDirectory()) {
			throw new IllegalArgumentException("Directory must be a directory");
		}
		// Unlike Bukkit, loading a directory also makes it the plugins directory, and the files
		// are sorted by path before loading; Bukkit keeps the listFiles order and also applies its
		// update folder, which is never done here.
		this.pluginsDirectory = directory;
		File[] files = directory.listFiles();
		if (files == null) {
			return new Plugin[0];
		}
		Arrays.sort(files);
		Map<String, File> candidates = new LinkedHashMap<>();
		Map<String, PluginDescriptionFile> descriptions = new HashMap<>();
		for (File file : files) {
			PluginLoader loader = loaderFor(file);
			if (loader == null || !file.isFile()) {
				continue;
			}
			PluginDescriptionFile description;
			try {
				description = loader.getPluginDescription(file);
			} catch (InvalidDescriptionException e) {
				logger().log(Level.SEVERE, "Could not load '" + file.getPath() + "' in folder '" + directory.getPath() + "'", e);
				continue;
			}
			if (candidates.containsKey(description.getName()) || getPlugin(description.getName()) != null) {
				logger().severe("Ambiguous plugin name `" + description.getName() + "' for file `" + file.getPath() + "'");
				continue;
			}
			candidates.put(description.getName(), file);
			descriptions.put(description.getName(), description);
		}
		// loadbefore: "A loads before B" is read as "B soft-depends on A"
		Map<String, Set<String>> softDepends = new HashMap<>();
		for (PluginDescriptionFile description : descriptions.values()) {
			softDepends.computeIfAbsent(description.getName(), k -> new LinkedHashSet<>()).addAll(description.getSoftDepend());
			for (String before : description.getLoadBefore()) {
				softDepends.computeIfAbsent(before, k -> new LinkedHashSet<>()).add(description.getName());
			}
		}

		List<Plugin> result = new ArrayList<>();
		Set<String> done = new HashSet<>();
		while (!candidates.isEmpty()) {
			boolean progress = false;
			for (String name : new ArrayList<>(candidates.keySet())) {
				PluginDescriptionFile description = descriptions.get(name);
				boolean ready = true;
				for (String dependency : description.getDepend()) {
					if (candidates.containsKey(dependency)) {
						ready = false;
					} else if (!done.contains(dependency) && getPlugin(dependency) == null) {
						File file = candidates.remove(name);
						done.add(name);
						logger().log(Level.SEVERE, "Could not load '" + file.getPath() + "' in folder '" + directory.getPath() + "'",
								new UnknownDependencyException(dependency));
						ready = false;
						progress = true;
						break;
					}
				}
				if (!ready) {
					continue;
				}
				for (String dependency : softDepends.getOrDefault(name, Collections.emptySet())) {
					if (candidates.containsKey(dependency) && !dependency.equals(name)) {
						ready = false;
						break;
					}
				}
				if (ready) {
					progress = true;
					loadCandidate(candidates.remove(name), directory, result);
					done.add(name);
				}
			}
			if (!progress) {
				// a cycle: load one whose hard dependencies are present, ignoring soft dependencies
				String chosen = null;
				for (String name : candidates.keySet()) {
					boolean hardReady = true;
					for (String dependency : descriptions.get(name).getDepend()) {
						if (candidates.containsKey(dependency)) {
							hardReady = false;
						}
					}
					if (hardReady) {
						chosen = name;
						break;
					}
				}
				if (chosen == null) {
					for (Map.Entry<String, File> entry : candidates.entrySet()) {
						logger().log(Level.SEVERE, "Could not load '" + entry.getValue().getPath() + "' in folder '" + directory.getPath() + "'",
								new UnknownDependencyException("circular dependency detected"));
					}
					break;
				}
				loadCandidate(candidates.remove(chosen), directory, result);
				done.add(chosen);
			}
		}
		return result.toArray(new Plugin[0]);
	}

	private void loadCandidate(File file, File directory, List<Plugin> result) {
		try {
			result.add(loadPlugin(file));
		} catch (InvalidPluginException | InvalidDescriptionException | UnknownDependencyException e) {
			logger().log(Level.SEVERE, "Could not load '" + file.getPath() + "' in folder '" + directory.getPath() + "'", e);
		}
	}

	/**
	 * Loads the plugin in this jar with its own class loader (which sees the server's classes and the
	 * classes of the other loaded plugins), registers it, and calls its onLoad().
	 */
	@Override
	public synchronized Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException, UnknownDependencyException {
		PluginLoader loader = loaderFor(file);
		if (loader == null) {
			return null;
		}
		PluginDescriptionFile description = loader.getPluginDescription(file);
		checkNew(description);
		Plugin plugin = loader.loadPlugin(file);
		// added() calls onLoad() here; Bukkit's manager does not, and the server calls onLoad()
		// itself after loadPlugins returns.
		return added(plugin);
	}

	/**
	 * Loads a plugin whose classes are already reachable from classLoader (for example a plugin.yml and
	 * its main class on the test class path): its main class is loaded from classLoader, its data folder is
	 * getPluginsDirectory()/name. The plugin is registered and its onLoad() is called, like loadPlugin(File).
	 */
	public synchronized Plugin loadPlugin(PluginDescriptionFile description, ClassLoader classLoader) throws InvalidPluginException, UnknownDependencyException {
		// Neither this method nor loadClassPathPlugins exists in Bukkit's SimplePluginManager.
		checkNew(description);
		Plugin plugin = this.javaPluginLoader.loadPlugin(description, classLoader, new File(this.pluginsDirectory, description.getName()));
		return added(plugin);
	}

	/**
	 * Loads, with loadPlugin(PluginDescriptionFile, ClassLoader), every plugin.yml that classLoader can see
	 * (in the order of their dependencies), skipping those already loaded.
	 */
	public Plugin[] loadClassPathPlugins(ClassLoader classLoader) {
		List<PluginDescriptionFile> descriptions = new ArrayList<>();
		try {
			Enumeration<URL> resources = classLoader.getResources("plugin.yml");
			while (resources.hasMoreElements()) {
				URL url = resources.nextElement();
				try (InputStream stream = url.openStream()) {
					PluginDescriptionFile description = new PluginDescriptionFile(stream);
					if (getPlugin(description.getName()) == null) {
						descriptions.add(description);
					}
				} catch (IOException | InvalidDescriptionException e) {
					logger().log(Level.SEVERE, "Could not read " + url, e);
				}
			}
		} catch (IOException e) {
			logger().log(Level.SEVERE, "Could not list the plugin.yml files of the class path", e);
		}
		List<Plugin> result = new ArrayList<>();
		boolean progress = true;
		while (!descriptions.isEmpty() && progress) {
			progress = false;
			for (PluginDescriptionFile description : new ArrayList<>(descriptions)) {
				boolean ready = true;
				for (PluginDescriptionFile other : descriptions) {
					if (other != description && (description.getDepend().contains(other.getName()) || description.getSoftDepend().contains(other.getName()))) {
						ready = false;
					}
				}
				if (ready || descriptions.size() == 1) {
					descriptions.remove(description);
					progress = true;
					try {
						result.add(loadPlugin(description, classLoader));
					} catch (InvalidPluginException | UnknownDependencyException e) {
						logger().log(Level.SEVERE, "Could not load plugin " + description.getFullName() + " from the class path", e);
					}
				}
			}
		}
		for (PluginDescriptionFile description : descriptions) {
			logger().severe("Could not load plugin " + description.getFullName() + " from the class path: circular dependency");
		}
		return result.toArray(new Plugin[0]);
	}

	private void checkNew(PluginDescriptionFile description) throws UnknownDependencyException {
		if (getPlugin(description.getName()) != null) {
			throw new IllegalArgumentException("A plugin named " + description.getName() + " is already loaded");
		}
		for (String dependency : description.getDepend()) {
			if (getPlugin(dependency) == null) {
				throw new UnknownDependencyException(dependency);
			}
		}
	}

	private Plugin added(Plugin plugin) {
		synchronized (this) {
			this.plugins.add(plugin);
			this.lookupNames.put(plugin.getDescription().getName(), plugin);
		}
		try {
			plugin.onLoad();
		} catch (Throwable t) {
			logger().log(Level.SEVERE, t.getMessage() + " initializing " + plugin.getDescription().getFullName() + " (Is it up to date?)", t);
		}
		return plugin;
	}

	@Override
	public synchronized Plugin getPlugin(String name) {
		return this.lookupNames.get(name.replace(' ', '_'));
	}

	@Override
	public synchronized Plugin[] getPlugins() {
		return this.plugins.toArray(new Plugin[0]);
	}

	@Override
	public boolean isPluginEnabled(String name) {
		return isPluginEnabled(getPlugin(name));
	}

	@Override
	public boolean isPluginEnabled(Plugin plugin) {
		synchronized (this) {
			if (plugin == null || !this.plugins.contains(plugin)) {
				return false;
			}
		}
		return plugin.isEnabled();
	}

	/**
	 * Registers the commands of its plugin.yml, then (through its loader) enables it: onEnable(), then a
	 * PluginEnableEvent. Errors are logged.
	 */
	@Override
	public void enablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) {
			return;
		}
		List<Command> commands = PluginCommandYamlParser.parse(plugin);
		// A null command map is skipped here, and Bukkit also bakes all handler lists after
		// enabling, which this stub does not.
		if (!commands.isEmpty() && this.commandMap != null) {
			this.commandMap.registerAll(plugin.getDescription().getName(), commands);
		}
		try {
			plugin.getPluginLoader().enablePlugin(plugin);
		} catch (Throwable t) {
			logger().log(Level.SEVERE, "Error occurred (in the plugin loader) while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", t);
		}
	}

	@Override
	public void disablePlugins() {
		Plugin[] all = getPlugins();
		for (int i = all.length - 1; i >= 0; i--) {
			disablePlugin(all[i]);
		}
	}

	/**
	 * Fires PluginDisableEvent and calls onDisable() (through its loader), then cancels the plugin's tasks,
	 * unregisters its channels and listeners.
	 */
	@Override
	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) {
			return;
		}
		try {
			plugin.getPluginLoader().disablePlugin(plugin);
		} catch (Throwable t) {
			logger().log(Level.SEVERE, "Error occurred (in the plugin loader) while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", t);
		}
		// Bukkit does not check for a missing server here, and it also unregisters the plugin's
		// services from the services manager, which this stub never does.
		if (this.server != null) {
			try {
				if (this.server.getScheduler() != null) {
					this.server.getScheduler().cancelTasks(plugin);
				}
			} catch (Throwable t) {
				logger().log(Level.SEVERE, "Error occurred while cancelling tasks for " + plugin.getDescription().getFullName(), t);
			}
			try {
				if (this.server.getMessenger() != null) {
					this.server.getMessenger().unregisterIncomingPluginChannel(plugin);
					this.server.getMessenger().unregisterOutgoingPluginChannel(plugin);
				}
			} catch (Throwable t) {
				logger().log(Level.SEVERE, "Error occurred while unregistering plugin channels for " + plugin.getDescription().getFullName(), t);
			}
		}
		HandlerList.unregisterAll(plugin);
	}

	@Override
	public void clearPlugins() {
		// Unlike Bukkit, the file associations stay after a clear, so loaders added with
		// registerInterface keep working.
		synchronized (this) {
			disablePlugins();
			this.plugins.clear();
			this.lookupNames.clear();
			HandlerList.unregisterAll();
			this.permissions.clear();
		}
	}

	/**
	 * Asynchronous events may not be fired from the primary thread nor while holding this manager's lock;
	 * synchronous events are delivered one at a time.
	 */
	@Override
	public void callEvent(Event event) {
		if (event.isAsynchronous()) {
			if (Thread.holdsLock(this)) {
				throw new IllegalStateException(event.getEventName() + " cannot be triggered asynchronously from inside synchronized code.");
			}
			if (this.server != null && this.server.isPrimaryThread()) {
				throw new IllegalStateException(event.getEventName() + " cannot be triggered asynchronously from primary server thread.");
			}
			fireEvent(event);
		} else {
			synchronized (this) {
				fireEvent(event);
			}
		}
	}

	private void fireEvent(Event event) {
		// Like Bukkit: only the list the event hands out (a subclass without its own list shares its parent's).
		HandlerList own = event.getHandlers();
		// An event whose getHandlers() returns null reaches no listener here, where Bukkit would
		// throw a NullPointerException.
		RegisteredListener[] listeners = own != null ? own.getRegisteredListeners() : new RegisteredListener[0];
		for (RegisteredListener registration : listeners) {
			if (!registration.getPlugin().isEnabled()) {
				continue;
			}
			try {
				registration.callEvent(event);
			} catch (EventException e) {
				// Bukkit logs the EventException itself, while this stub logs its cause.
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				logger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + registration.getPlugin().getDescription().getFullName(), cause);
			} catch (Throwable t) {
				logger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + registration.getPlugin().getDescription().getFullName(), t);
			}
		}
	}


	private static HandlerList declaredList(Class<?> c) {
		try {
			Method method = c.getDeclaredMethod("getHandlerList");
			// A non-static getHandlerList is skipped and the search goes on upwards, while Bukkit
			// picks it and then fails to invoke it.
			if (!Modifier.isStatic(method.getModifiers())) {
				return null;
			}
			method.setAccessible(true);
			return (HandlerList) method.invoke(null);
		} catch (NoSuchMethodException e) {
			return null;
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new IllegalPluginAccessException("Unable to get the handler list of " + c.getName() + ": " + e);
		}
	}

	/** The list a listener of eventClass is registered in: the nearest class upwards that declares one. */
	private static HandlerList getRegistrationList(Class<? extends Event> eventClass) {
		for (Class<?> c = eventClass; c != null && c != Event.class && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
			HandlerList list = declaredList(c);
			if (list != null) {
				return list;
			}
		}
		throw new IllegalPluginAccessException("Unable to find handler list for event " + eventClass.getName() + ". Static getHandlerList method required!");
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		if (!plugin.isEnabled()) {
			throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
		}
		// Bukkit has the plugin's loader build these registrations and collects the methods in a
		// HashSet; here the manager builds them itself and keeps discovery order in a
		// LinkedHashSet.
		Set<Method> methods = new LinkedHashSet<>();
		methods.addAll(Arrays.asList(listener.getClass().getMethods()));
		methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for (Method method : methods) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler == null || method.isBridge() || method.isSynthetic()) {
				continue;
			}
			Class<?>[] parameters = method.getParameterTypes();
			if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
				logger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + method.toGenericString() + "\" in " + listener.getClass());
				continue;
			}
			Class<? extends Event> eventClass = parameters[0].asSubclass(Event.class);
			method.setAccessible(true);
			EventExecutor executor = (target, event) -> {
				if (!eventClass.isInstance(event)) {
					return;
				}
				try {
					method.invoke(target, event);
				} catch (InvocationTargetException e) {
					throw new EventException(e.getCause());
				} catch (Throwable t) {
					throw new EventException(t);
				}
			};
			getRegistrationList(eventClass).register(new RegisteredListener(listener, executor, handler.priority(), plugin, handler.ignoreCancelled()));
		}
	}

	@Override
	public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin) {
		registerEvent(event, listener, priority, executor, plugin, false);
	}

	@Override
	public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
		if (!plugin.isEnabled()) {
			throw new IllegalPluginAccessException("Plugin attempted to register " + event + " while not enabled");
		}
		getRegistrationList(event).register(new RegisteredListener(listener, executor, priority, plugin, ignoreCancelled));
	}

	@Override
	public synchronized Permission getPermission(String name) {
		return this.permissions.get(name.toLowerCase());
	}

	@Override
	public synchronized void addPermission(Permission perm) {
		// Bukkit also files the permission under its default and tells the subscribed default
		// permissibles to recalculate; here nothing is notified and defaults are computed on
		// request.
		String name = perm.getName().toLowerCase();
		if (this.permissions.containsKey(name)) {
			throw new IllegalArgumentException("The permission " + name + " is already defined!");
		}
		this.permissions.put(name, perm);
	}

	@Override
	public synchronized void removePermission(Permission perm) {
		removePermission(perm.getName());
	}

	@Override
	public synchronized void removePermission(String name) {
		this.permissions.remove(name.toLowerCase());
	}

	@Override
	public synchronized Set<Permission> getDefaultPermissions(boolean op) {
		// Returns a fresh mutable set, where Bukkit returns an immutable copy of sets it keeps up
		// to date.
		Set<Permission> result = new LinkedHashSet<>();
		for (Permission permission : this.permissions.values()) {
			if (permission.getDefault().getValue(op)) {
				result.add(permission);
			}
		}
		return result;
	}

	@Override
	public void recalculatePermissionDefaults(Permission perm) {
		// the defaults are computed on request by getDefaultPermissions
	}

	@Override
	public synchronized void subscribeToPermission(String permission, Permissible permissible) {
		this.permSubs.computeIfAbsent(permission.toLowerCase(), k -> new WeakHashMap<>()).put(permissible, true);
	}

	@Override
	public synchronized void unsubscribeFromPermission(String permission, Permissible permissible) {
		Map<Permissible, Boolean> map = this.permSubs.get(permission.toLowerCase());
		if (map != null) {
			map.remove(permissible);
		}
	}

	@Override
	public synchronized Set<Permissible> getPermissionSubscriptions(String permission) {
		Map<Permissible, Boolean> map = this.permSubs.get(permission.toLowerCase());
		return map == null ? new HashSet<>() : new HashSet<>(map.keySet());
	}

	@Override
	public synchronized void subscribeToDefaultPerms(boolean op, Permissible permissible) {
		this.defSubs.computeIfAbsent(op, k -> new WeakHashMap<>()).put(permissible, true);
	}

	@Override
	public synchronized void unsubscribeFromDefaultPerms(boolean op, Permissible permissible) {
		Map<Permissible, Boolean> map = this.defSubs.get(op);
		if (map != null) {
			map.remove(permissible);
		}
	}

	@Override
	public synchronized Set<Permissible> getDefaultPermSubscriptions(boolean op) {
		Map<Permissible, Boolean> map = this.defSubs.get(op);
		return map == null ? new HashSet<>() : new HashSet<>(map.keySet());
	}

	@Override
	public synchronized Set<Permission> getPermissions() {
		return new HashSet<>(this.permissions.values());
	}

	@Override
	public boolean useTimings() {
		// Always false here; Bukkit returns a flag set through useTimings(boolean), a method this
		// stub lacks.
		return false;
	}
}
