/*
 * Runs a daemon thread that, about once a second, publishes this server's player count and a
 * heartbeat through the core server handler. It also checks how long ago the main thread last
 * ticked. After five seconds without a tick, and with no long task flagged, it logs a warning
 * every two seconds and finally shuts the server down on the shared executor. disable stops the
 * loop, then stops the server handler.
 */
package io.lorlaria.bukkit.server;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.core.api.server.ServerData;

import java.util.concurrent.atomic.AtomicBoolean;

public class HBukkitInstanceManager implements Runnable {

    private final HBukkit hBukkit;
    private final Thread thread;
    /**
     * Callers set this through setInLongTask around long main-thread work, so the resulting tick
     * gap is not counted as a stall; the setter returns the previous value.
     */
    private final AtomicBoolean inLongTask = new AtomicBoolean(false);
    /**
     * Counts consecutive stall warnings and is reset to 0 by each healthy pass: warnings x1 to x16
     * are logged two seconds apart, and the pass after the sixteenth shuts the server down.
     */
    private int failedCount = 1;
    private volatile boolean isRunning = true;
    /**
     * Becomes true only after the first heartbeat, so stall checks never run before the server has
     * reported once.
     */
    private volatile boolean executed = false;

    public HBukkitInstanceManager(HBukkit hBukkit) {
        this.hBukkit = hBukkit;
        this.thread = new Thread(this, "Instance Status Thread");
        this.thread.setDaemon(true);
        this.thread.start();
    }

    public boolean isExecuted() {
        return this.executed;
    }

    public boolean isInLongTask() {
        return this.inLongTask.get();
    }

    public boolean setInLongTask(boolean inLongTask) {
        return this.inLongTask.getAndSet(inLongTask);
    }

    @Override
    public void run() {
        while (this.isRunning) {
            long startTime = System.currentTimeMillis();
            if (this.executed && startTime - this.hBukkit.getServerManager().getLastTickTime() >= 5000L && !this.inLongTask.get()) {
                if (this.failedCount > 15) {
                    this.hBukkit.getLogger().severe("Main thread don't answer for more than 30 seconds! Exiting...");
                    // Shutdown runs on the executor, not this thread, because disable waits for
                    // this thread to end; returning right afterwards lets it end.
                    this.hBukkit.getServerManager().getExecutorService().execute(() -> {
                        this.disable();
                        NMS.getMiscAccess().runServerShutdownThread();
                    });
                    return;
                }
                failedCount++;
                this.hBukkit.getLogger().warning("Main thread don't answer for more than 5 seconds (x" + this.failedCount + ")!");
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException exception) {
                    Thread.currentThread().interrupt();
                }
            } else {
                this.failedCount = 0;
                ServerData serverData = this.hBukkit.getServerData();
                serverData.setPlayers(this.hBukkit.getServerManager().getPlayersCount());
                serverData.heartbeat();
                this.hBukkit.getCoreAPI().getServerHandler().save(serverData);
                this.executed = true;
                try {
                    // Aims for one pass per second: 100 ms of work leaves 900 ms of sleep, while
                    // 900 ms of work leaves 100 ms, which is raised to the 250 ms floor.
                    long sleepDelay = 1000L - (System.currentTimeMillis() - startTime);
                    if (sleepDelay > 1000L)
                        sleepDelay = 1000L;
                    Thread.sleep(sleepDelay < 250L ? 250L : sleepDelay);
                } catch (InterruptedException exception) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void disable() {
        this.isRunning = false;
        // Waits up to 60 × 50 ms = 3 s for the loop to see isRunning and exit before interrupting
        // its sleep.
        for (int i = 0; this.thread.isAlive() && i < 60; i++) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
            }
        }
        if (this.thread.isAlive())
            this.thread.interrupt();
        this.hBukkit.getCoreAPI().getServerHandler().stop();
    }

}
