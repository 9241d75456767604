// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Sync tasks wait for mainThreadHeartbeat(tick), which the server's main thread calls 20 times a second: a
 * task scheduled with delay d after heartbeat t runs at heartbeat t + max(d, 1), tasks due at the same tick
 * in the order (due tick, id); timers are then put back for tick + period. Async tasks run on a cached
 * thread pool; their delays and periods are counted as 50 ms per tick (a period starts when a run ends).
 */
public class CraftScheduler implements BukkitScheduler {

	private static final long MILLIS_PER_TICK = 50L;

	private final AtomicInteger ids = new AtomicInteger(1);
	private final Queue<CraftTask> incoming = new ConcurrentLinkedQueue<>();
	private final PriorityQueue<CraftTask> pending = new PriorityQueue<>(
			Comparator.comparingLong(CraftTask::getNextRun).thenComparingInt(CraftTask::getTaskId));
	private final Map<Integer, CraftTask> tasks = new ConcurrentHashMap<>();
	private final ExecutorService asyncPool;
	private final ScheduledExecutorService asyncTimer;
	private volatile long currentTick = -1;

	public CraftScheduler() {
		AtomicInteger workers = new AtomicInteger();
		ThreadFactory poolFactory = runnable -> {
			Thread thread = new Thread(runnable, "Craft Scheduler Thread - " + workers.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		};
		this.asyncPool = Executors.newCachedThreadPool(poolFactory);
		this.asyncTimer = Executors.newSingleThreadScheduledExecutor(runnable -> {
			Thread thread = new Thread(runnable, "Craft Scheduler Timer");
			thread.setDaemon(true);
			return thread;
		});
	}

	private static Logger logger() {
		if (Bukkit.getServer() != null && Bukkit.getServer().getLogger() != null) {
			return Bukkit.getServer().getLogger();
		}
		return Logger.getLogger("Minecraft");
	}

	private static void validate(Plugin plugin, Runnable task) {
		if (plugin == null) {
			throw new IllegalArgumentException("Plugin cannot be null");
		}
		if (task == null) {
			throw new IllegalArgumentException("Task cannot be null");
		}
		if (!plugin.isEnabled()) {
			throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
		}
	}

	private CraftTask schedule(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
		validate(plugin, runnable);
		if (delay < 0L) {
			delay = 0L;
		}
		CraftTask task = new CraftTask(this, this.ids.getAndIncrement(), plugin, runnable, sync, this.currentTick + Math.max(delay, 1L), period);
		this.tasks.put(task.getTaskId(), task);
		if (sync) {
			this.incoming.add(task);
		} else if (delay == 0L) {
			this.asyncPool.execute(() -> runAsync(task));
		} else {
			// Async tasks run on wall-clock timers here, even with no heartbeat. CraftBukkit
			// instead queues them like sync tasks and hands them to its pool from the main-thread
			// heartbeat, so their delays follow the server's real ticks.
			this.asyncTimer.schedule(() -> this.asyncPool.execute(() -> runAsync(task)), delay * MILLIS_PER_TICK, TimeUnit.MILLISECONDS);
		}
		return task;
	}

	private void runAsync(CraftTask task) {
		if (task.cancelled) {
			return;
		}
		task.running = true;
		try {
			task.run();
		} catch (Throwable t) {
			logger().log(Level.WARNING, "Plugin " + task.getOwner().getDescription().getFullName() + " generated an exception while executing task " + task.getTaskId(), t);
		} finally {
			task.running = false;
		}
		if (task.period > 0L && !task.cancelled) {
			this.asyncTimer.schedule(() -> this.asyncPool.execute(() -> runAsync(task)), task.period * MILLIS_PER_TICK, TimeUnit.MILLISECONDS);
		} else {
			this.tasks.remove(task.getTaskId());
		}
	}

	/**
	 * Runs, on the calling (main) thread, every sync task due at currentTick. Tasks scheduled while it runs
	 * wait for a later heartbeat.
	 */
	public void mainThreadHeartbeat(long currentTick) {
		this.currentTick = currentTick;
		List<CraftTask> arrived = new ArrayList<>();
		for (CraftTask task; (task = this.incoming.poll()) != null; ) {
			arrived.add(task);
		}
		this.pending.addAll(arrived);
		while (!this.pending.isEmpty() && this.pending.peek().nextRun <= currentTick) {
			CraftTask task = this.pending.poll();
			if (task.cancelled) {
				continue;
			}
			task.running = true;
			try {
				task.run();
			} catch (Throwable t) {
				logger().log(Level.WARNING, "Task #" + task.getTaskId() + " for " + task.getOwner().getDescription().getFullName() + " generated an exception", t);
			} finally {
				task.running = false;
			}
			if (task.period > 0L && !task.cancelled) {
				task.nextRun = currentTick + task.period;
				this.incoming.add(task);
			} else {
				this.tasks.remove(task.getTaskId());
			}
		}
	}

	/** The tick of the last heartbeat (-1 before the first). */
	public long getCurrentTick() {
		return this.currentTick;
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, true, delay, 0L).getTaskId();
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		return scheduleSyncDelayedTask(plugin, task, 0L);
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return runTaskTimer(plugin, task, delay, period).getTaskId();
	}

	@Override
	public void cancelTask(int taskId) {
		CraftTask task = this.tasks.remove(taskId);
		if (task != null) {
			task.cancelled = true;
		}
	}

	@Override
	public void cancelTasks(Plugin plugin) {
		for (CraftTask task : new ArrayList<>(this.tasks.values())) {
			if (task.getOwner() == plugin) {
				cancelTask(task.getTaskId());
			}
		}
	}

	@Override
	public void cancelAllTasks() {
		for (Integer id : new ArrayList<>(this.tasks.keySet())) {
			cancelTask(id);
		}
	}

	@Override
	public boolean isCurrentlyRunning(int taskId) {
		CraftTask task = this.tasks.get(taskId);
		return task != null && task.running;
	}

	@Override
	public boolean isQueued(int taskId) {
		CraftTask task = this.tasks.get(taskId);
		return task != null && !task.cancelled && (task.period > 0L || !task.running);
	}

	@Override
	public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
		FutureTask<T> future = new FutureTask<>(task);
		runTask(plugin, future);
		return future;
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return runTaskLater(plugin, task, 0L);
	}

	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		return runTaskLaterAsynchronously(plugin, task, 0L);
	}

	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, true, delay, 0L);
	}

	@Override
	public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, false, delay, 0L);
	}

	@Override
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		// In both timer methods a negative period becomes 1 here, so the task repeats every tick.
		// CraftBukkit maps a negative period to -1 and runs such a task once.
		return schedule(plugin, task, true, delay, Math.max(period, 1L));
	}

	@Override
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, false, delay, Math.max(period, 1L));
	}

	/** Stops the async threads (for the server's shutdown); tasks still queued are dropped. */
	public void shutdown() {
		cancelAllTasks();
		this.asyncTimer.shutdownNow();
		this.asyncPool.shutdownNow();
	}
}
