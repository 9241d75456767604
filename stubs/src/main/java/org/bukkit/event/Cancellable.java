// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event;

public interface Cancellable {

	boolean isCancelled();

	void setCancelled(boolean cancel);
}
