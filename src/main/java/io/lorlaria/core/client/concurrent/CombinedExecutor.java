/*
 * Splits timing from running. A one-thread timer keeps the delays, and when a task falls due,
 * handOver submits it to the worker pool. Every scheduling method returns a CombinedFuture: its
 * trigger is the timer's future, used for delays and cancelling, and its result is completed by
 * the run on the pool. Once the result is done, whether by completion, failure or cancel, handOver
 * and scheduleNextRun return at their first check, so no further runs start. execute, and the
 * submit methods inherited from AbstractExecutorService, go straight to the pool without the
 * timer.
 */
package io.lorlaria.core.client.concurrent;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.lorlaria.bukkit.internal.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A scheduled executor whose tasks all run on a DynamicResizeThreadPoolExecutor. A single timer
 * thread only keeps time and hands each due task over to the pool, so a slow task never delays
 * the others.
 */
public class CombinedExecutor extends AbstractExecutorService implements ScheduledExecutorService {

    private final DynamicResizeThreadPoolExecutor worker;
    private final ScheduledThreadPoolExecutor timer;

    public CombinedExecutor(String name) {
        this.worker = new DynamicResizeThreadPoolExecutor(name);
        // The timer only hands work over, so one daemon thread is enough, and it does not keep the
        // JVM alive.
        this.timer = new ScheduledThreadPoolExecutor(1,
                new ThreadFactoryBuilder().setNameFormat(name + " Timer Thread").setDaemon(true).build());
        // Removes cancelled triggers from the timer queue at once, instead of leaving them there
        // until their delay runs out.
        this.timer.setRemoveOnCancelPolicy(true);
    }

    @Override
    public void execute(@NotNull Runnable command) {
        this.worker.execute(command);
    }

    @Override
    public @NotNull ScheduledFuture<?> schedule(@NotNull Runnable command, long delay, @NotNull TimeUnit unit) {
        // Wraps the Runnable in a Callable that returns null, so both overloads share one path.
        return schedule(Executors.callable(command), delay, unit);
    }

    @Override
    public <V> @NotNull ScheduledFuture<V> schedule(@NotNull Callable<V> callable, long delay, @NotNull TimeUnit unit) {
        CombinedFuture<V> future = new CombinedFuture<>();
        future.trigger = this.timer.schedule(() -> handOver(future, () -> {
            // handOver has already checked on the pool thread; this second check skips calling the
            // callable if a cancel arrived between that check and this point.
            if (!future.result.isDone()) {
                // If call() throws, handOver catches it and completes the result exceptionally, so
                // get() throws an ExecutionException that wraps it.
                future.result.complete(callable.call());
            }
        }), delay, unit);
        return future;
    }

    /**
     * A run that is still going when the next one falls due makes that one skipped, so runs never
     * overlap. A run that throws ends the schedule, and get() then throws its exception.
     */
    @Override
    public @NotNull ScheduledFuture<?> scheduleAtFixedRate(@NotNull Runnable command, long initialDelay, long period, @NotNull TimeUnit unit) {
        // The result is never completed normally here, so get() only returns through a cancel or a
        // failed run.
        CombinedFuture<Object> future = new CombinedFuture<>();
        // One flag per schedule, shared by the timer ticks and the pool run; compareAndSet lets a
        // tick through only when no run is pending or going. Example: with a period of 1s and a
        // run that takes 2.5s, the ticks at 1s and 2s are dropped and the next run starts at 3s.
        AtomicBoolean running = new AtomicBoolean();
        future.trigger = this.timer.scheduleAtFixedRate(() -> {
            if (running.compareAndSet(false, true)) {
                handOver(future, () -> {
                    try {
                        command.run();
                    } finally {
                        // The flag is reset even when command throws, although handOver then ends
                        // the schedule anyway.
                        running.set(false);
                    }
                });
            }
        }, initialDelay, period, unit);
        return future;
    }

    /**
     * The delay counts from the end of a run to the start of the next one.
     */
    @Override
    public @NotNull ScheduledFuture<?> scheduleWithFixedDelay(@NotNull Runnable command, long initialDelay, long delay, @NotNull TimeUnit unit) {
        CombinedFuture<Object> future = new CombinedFuture<>();
        // The first run waits initialDelay. Each later run is scheduled from the pool thread only
        // after command returns, which is why the delay counts from the end of a run.
        scheduleNextRun(future, command, initialDelay, delay, unit);
        return future;
    }

    private void scheduleNextRun(CombinedFuture<Object> future, Runnable command, long wait, long delay, TimeUnit unit) {
        // Stops the chain once the future is cancelled or has failed.
        if (future.result.isDone()) {
            return;
        }
        try {
            // The trigger is replaced every round, so cancel and getDelay always refer to the
            // pending run.
            future.trigger = this.timer.schedule(() -> handOver(future, () -> {
                command.run();
                scheduleNextRun(future, command, delay, delay, unit);
            }), wait, unit);
        } catch (RejectedExecutionException e) {
            // A timer that is shut down rejects the task. That rejection becomes a failed result,
            // so neither the caller nor the pool thread ending a run gets the exception; get()
            // reports it instead.
            future.result.completeExceptionally(e);
        }
    }

    /**
     * Runs on the timer thread and checks isDone twice: once before submitting, and again on the
     * pool thread, because a cancel can arrive while the task waits in the pool's queue.
     */
    private void handOver(CombinedFuture<?> future, Task task) {
        if (future.result.isDone()) {
            return;
        }
        try {
            this.worker.execute(() -> {
                if (future.result.isDone()) {
                    return;
                }
                try {
                    task.run();
                } catch (Throwable t) {
                    // The failure is recorded before the trigger is stopped, so any tick already
                    // queued returns at the isDone check.
                    future.result.completeExceptionally(t);
                    future.stopTrigger();
                }
            });
        } catch (RejectedExecutionException e) {
            // A rejecting pool fails the future and stops the trigger; otherwise a periodic
            // schedule would keep handing over on every tick.
            future.result.completeExceptionally(e);
            future.stopTrigger();
        }
    }

    @Override
    public void shutdown() {
        // The timer's default shutdown policy drops periodic triggers, so fixed-rate schedules
        // stop firing.
        this.timer.shutdown();
        this.worker.shutdown();
    }

    @Override
    public @NotNull List<Runnable> shutdownNow() {
        // The list holds the timer's trigger tasks and the pool's queued runnables. For scheduled
        // work these are handOver's wrappers, not the caller's commands.
        List<Runnable> pending = new ArrayList<>(this.timer.shutdownNow());
        pending.addAll(this.worker.shutdownNow());
        return pending;
    }

    @Override
    public boolean isShutdown() {
        // Only the pool is asked; shutdown and shutdownNow always stop both executors together.
        return this.worker.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return this.timer.isTerminated() && this.worker.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, @NotNull TimeUnit unit) throws InterruptedException {
        // The deadline is fixed before the first wait, so the two waits together stay within the
        // timeout. Example: with a 10s timeout and a timer that takes 3s to finish, the pool gets
        // about 7s. If the time is used up, a zero or negative wait just reports the current
        // state.
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        if (!this.timer.awaitTermination(timeout, unit)) {
            return false;
        }
        return this.worker.awaitTermination(deadline - System.nanoTime(), TimeUnit.NANOSECONDS);
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so callable.call() fits inside a
     * lambda.
     */
    private interface Task {
        void run() throws Exception;
    }

    /**
     * Takes its delay from the timer's task and its outcome from the run on the pool.
     */
    private static final class CombinedFuture<V> implements ScheduledFuture<V> {

        private final CompletableFuture<V> result = new CompletableFuture<>();
        /**
         * Volatile because it is written by the scheduling thread or by a pool thread (for fixed
         * delay) and read by cancel and getDelay on any thread. It is assigned only after
         * timer.schedule returns, and stopTrigger copes with it still being null.
         */
        private volatile ScheduledFuture<?> trigger;

        @Override
        public long getDelay(@NotNull TimeUnit unit) {
            // For fixed delay, while a run is on the pool this reports the finished trigger, whose
            // delay is zero or negative.
            return this.trigger.getDelay(unit);
        }

        @Override
        public int compareTo(@NotNull Delayed other) {
            // Orders futures by remaining time, so one due in 5s sorts before one due in 10s.
            return Long.compare(getDelay(TimeUnit.NANOSECONDS), other.getDelay(TimeUnit.NANOSECONDS));
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // The result is cancelled first, so a run still queued on the pool sees it as done and
            // skips. CompletableFuture.cancel ignores mayInterruptIfRunning, so a run that has
            // already started is not interrupted.
            boolean cancelled = this.result.cancel(mayInterruptIfRunning);
            stopTrigger();
            return cancelled;
        }

        private void stopTrigger() {
            ScheduledFuture<?> trigger = this.trigger;
            if (trigger != null) {
                // false, because an interrupt would only reach a timer thread that is doing a
                // short hand-over.
                trigger.cancel(false);
            }
        }

        @Override
        public boolean isCancelled() {
            return this.result.isCancelled();
        }

        @Override
        public boolean isDone() {
            return this.result.isDone();
        }

        @Override
        public V get() throws InterruptedException, ExecutionException {
            return this.result.get();
        }

        @Override
        public V get(long timeout, @NotNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return this.result.get(timeout, unit);
        }
    }
}
