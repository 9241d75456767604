// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitTask {

	int getTaskId();

	Plugin getOwner();

	boolean isSync();

	void cancel();
}
