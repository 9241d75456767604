// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/**
 * The listeners of one event class (each event class that declares a static getHandlerList() owns one),
 * kept per priority; getRegisteredListeners() returns them in LOWEST..MONITOR order.
 */
public class HandlerList {

	private static final List<HandlerList> allLists = new CopyOnWriteArrayList<>();

	private final EnumMap<EventPriority, List<RegisteredListener>> slots = new EnumMap<>(EventPriority.class);
	private volatile RegisteredListener[] baked;

	public HandlerList() {
		for (EventPriority priority : EventPriority.values()) {
			this.slots.put(priority, new ArrayList<>());
		}
		allLists.add(this);
	}

	public synchronized void register(RegisteredListener listener) {
		List<RegisteredListener> slot = this.slots.get(listener.getPriority());
		if (slot.contains(listener)) {
			throw new IllegalStateException("This listener is already registered to priority " + listener.getPriority());
		}
		slot.add(listener);
		this.baked = null;
	}

	public void registerAll(Collection<RegisteredListener> listeners) {
		for (RegisteredListener listener : listeners) {
			register(listener);
		}
	}

	public synchronized void unregister(RegisteredListener listener) {
		if (this.slots.get(listener.getPriority()).remove(listener)) {
			this.baked = null;
		}
	}

	public synchronized void unregister(Plugin plugin) {
		boolean changed = false;
		for (List<RegisteredListener> slot : this.slots.values()) {
			// Plugins are matched here by identity (==), while Bukkit compares them with equals(),
			// so a plugin that is equal but not the same instance stays registered.
			changed |= slot.removeIf(listener -> listener.getPlugin() == plugin);
		}
		if (changed) {
			this.baked = null;
		}
	}

	public synchronized void unregister(Listener listener) {
		boolean changed = false;
		for (List<RegisteredListener> slot : this.slots.values()) {
			// Listeners are matched here by identity (==), while Bukkit uses equals().
			changed |= slot.removeIf(registered -> registered.getListener() == listener);
		}
		if (changed) {
			this.baked = null;
		}
	}

	public synchronized void bake() {
		if (this.baked != null) {
			return;
		}
		List<RegisteredListener> all = new ArrayList<>();
		for (List<RegisteredListener> slot : this.slots.values()) {
			all.addAll(slot);
		}
		this.baked = all.toArray(new RegisteredListener[0]);
	}

	public RegisteredListener[] getRegisteredListeners() {
		RegisteredListener[] result = this.baked;
		if (result == null) {
			bake();
			result = this.baked;
		}
		return result;
	}

	public static void unregisterAll() {
		for (HandlerList list : allLists) {
			synchronized (list) {
				for (List<RegisteredListener> slot : list.slots.values()) {
					slot.clear();
				}
				list.baked = null;
			}
		}
	}

	public static void unregisterAll(Plugin plugin) {
		for (HandlerList list : allLists) {
			list.unregister(plugin);
		}
	}

	public static void unregisterAll(Listener listener) {
		for (HandlerList list : allLists) {
			list.unregister(listener);
		}
	}

	public static ArrayList<HandlerList> getHandlerLists() {
		return new ArrayList<>(allLists);
	}
}
