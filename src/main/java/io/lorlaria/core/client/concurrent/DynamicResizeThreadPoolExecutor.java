/*
 * A thread pool whose core size grows and shrinks in steps of four, between 4 and 512, depending
 * on how many threads are busy when tasks are submitted. The resize check runs at most once every
 * two seconds, timed by lastCheck. Once the core size is 512 and more than 25 tasks are queued, a
 * submission that triggers a check goes to a shared cached pool instead.
 */
package io.lorlaria.core.client.concurrent;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.lorlaria.bukkit.internal.jetbrains.annotations.NotNull;
import io.lorlaria.core.api.CoreAPI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class DynamicResizeThreadPoolExecutor extends ThreadPoolExecutor {
    private static final short MAX_THREAD_POOL_SIZE = 512;
    private static final short MIN_THREAD_POOL_SIZE = 4;
    private static final ExecutorService burstExecutor = Executors.newCachedThreadPool(
            new ThreadFactoryBuilder().setNameFormat(" Burst Thread #%1$d").build());
    private final AtomicLong lastCheck = new AtomicLong(0);

    DynamicResizeThreadPoolExecutor(String executorName) {
        // With an unbounded queue, ThreadPoolExecutor never starts threads beyond the core size,
        // so execute has to raise the core size itself.
        super(MIN_THREAD_POOL_SIZE /*core*/, MAX_THREAD_POOL_SIZE /*max*/, 30 /*idle timeout*/, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>() /*queue*/,
                new ThreadFactoryBuilder().setNameFormat(executorName + " Pool Thread #%1$d").build() /*factory*/);
    }

    @Override
    public void execute(@NotNull Runnable command) {
        long current = System.currentTimeMillis();

        if (current - lastCheck.get() > TimeUnit.SECONDS.toMillis(2)) {
            if (getActiveCount() >= getCorePoolSize()) {
                if (getCorePoolSize() < MAX_THREAD_POOL_SIZE) {
                    setCorePoolSize(getCorePoolSize() + MIN_THREAD_POOL_SIZE);
                } else {
                    if (getQueue().size() > 25) {
                        // Nothing more we can do, fallback to a cached burst executor.
                        CoreAPI.getLogger().warning("Falling back to burst executor due " +
                                "to overload. Active threads: " + getActiveCount() + ". Core threads: " +
                                getCorePoolSize() + ". Queue Size: " + getQueue().size() + ".");

                        // Returns before lastCheck is set, so the next submission runs the check
                        // again at once.
                        burstExecutor.execute(command);
                        return;
                    }
                }
            } else if (getActiveCount() <= (getCorePoolSize() - MIN_THREAD_POOL_SIZE)) {
                if (getCorePoolSize() > MIN_THREAD_POOL_SIZE) {
                    setCorePoolSize(getCorePoolSize() - MIN_THREAD_POOL_SIZE);
                }
            }

            lastCheck.set(current);
        }

        super.execute(command);
    }
}
