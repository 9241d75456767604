// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.scheduler;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * One scheduled task: its id, owner, runnable, whether it runs on the main thread, the tick of its next run
 * and its period in ticks (0: runs once).
 */
public class CraftTask implements BukkitTask {

	private final CraftScheduler scheduler;
	private final int id;
	private final Plugin plugin;
	private final Runnable task;
	private final boolean sync;
	final long period;
	long nextRun;
	volatile boolean cancelled;
	volatile boolean running;

	CraftTask(CraftScheduler scheduler, int id, Plugin plugin, Runnable task, boolean sync, long nextRun, long period) {
		this.scheduler = scheduler;
		this.id = id;
		this.plugin = plugin;
		this.task = task;
		this.sync = sync;
		this.nextRun = nextRun;
		this.period = period;
	}

	void run() {
		this.task.run();
	}

	@Override
	public int getTaskId() {
		return this.id;
	}

	@Override
	public Plugin getOwner() {
		return this.plugin;
	}

	@Override
	public boolean isSync() {
		return this.sync;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	long getNextRun() {
		return this.nextRun;
	}

	@Override
	public void cancel() {
		this.scheduler.cancelTask(this.id);
	}
}
