// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.Listener;

public interface EventExecutor {

	void execute(Listener listener, Event event) throws EventException;
}
