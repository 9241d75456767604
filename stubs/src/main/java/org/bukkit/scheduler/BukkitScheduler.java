// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.bukkit.plugin.Plugin;

/**
 * Delays and periods are in server ticks (20 per second). Sync tasks run on the main thread; async tasks
 * on a thread pool. The int-returning methods return the task id (-1 on failure).
 */
public interface BukkitScheduler {

	int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

	int scheduleSyncDelayedTask(Plugin plugin, Runnable task);

	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

	void cancelTask(int taskId);

	void cancelTasks(Plugin plugin);

	void cancelAllTasks();

	boolean isCurrentlyRunning(int taskId);

	boolean isQueued(int taskId);

	/**
	 * Calls the task on the main thread at the next tick; the future holds its result.
	 */
	<T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task);

	BukkitTask runTask(Plugin plugin, Runnable task) throws IllegalArgumentException;

	BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) throws IllegalArgumentException;

	BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) throws IllegalArgumentException;

	BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) throws IllegalArgumentException;

	BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) throws IllegalArgumentException;

	BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) throws IllegalArgumentException;
}
