// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * One listener method (through its executor) registered in a HandlerList.
 */
public class RegisteredListener {

	private final Listener listener;
	private final EventPriority priority;
	private final Plugin plugin;
	private final EventExecutor executor;
	private final boolean ignoreCancelled;

	public RegisteredListener(Listener listener, EventExecutor executor, EventPriority priority, Plugin plugin, boolean ignoreCancelled) {
		this.listener = listener;
		this.priority = priority;
		this.plugin = plugin;
		this.executor = executor;
		this.ignoreCancelled = ignoreCancelled;
	}

	public Listener getListener() {
		return this.listener;
	}

	public Plugin getPlugin() {
		return this.plugin;
	}

	public EventPriority getPriority() {
		return this.priority;
	}

	public boolean isIgnoringCancelled() {
		return this.ignoreCancelled;
	}

	public void callEvent(Event event) throws EventException {
		if (this.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
			return;
		}
		this.executor.execute(this.listener, event);
	}
}
