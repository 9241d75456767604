/*
 * Cycles through an array of timed frames. Each step hands the frame's content to the callback and
 * then schedules the next step on the server manager's executor after that frame's display time.
 * start begins the chain, nextFrame reschedules itself while active is true, and stop cancels the
 * pending step. setCurrentFrame restarts the chain at a chosen index.
 */
package io.lorlaria.bukkit.api.animation;

import com.google.common.util.concurrent.ListenableScheduledFuture;

import io.lorlaria.bukkit.api.HAPI;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class FrameAnimation<T> {
    private final Frame<T>[] frames;
    /**
     * Index of the frame last shown; -1 so that the first nextFrame shows index 0.
     */
    private int frame = -1;
    private ListenableScheduledFuture<?> scheduledFuture;
    private boolean active = false;
    private final Consumer<T> callback;


    public FrameAnimation(Frame<T>[] frames, Consumer<T> handler) {
        this.frames = frames;
        this.callback = handler;
    }

    public FrameAnimation(Frame<T>[] frames, Consumer<T> handler, int start) {
        this.frames = frames;
        this.callback = handler;
        // nextFrame steps before showing, so start() shows the frame at start.
        this.frame = start - 1;
    }

    /**
     * Start the animation
     */
    public void start() {
        if (active) {
            return;
        }

        active = true;
        nextFrame();
    }

    /**
     * Stop the animation
     */
    public synchronized void stop() {
        if (!active) {
            return;
        }

        active = false;

        // cancel(true) may interrupt a step that is already running on the executor.
        if (!scheduledFuture.isDone() && !scheduledFuture.isCancelled()) {
            scheduledFuture.cancel(true);
        }
    }

    private synchronized void nextFrame() {
        if (!active) {
            return;
        }

        frame++;
        // Wraps around; with 3 frames, index 2 goes to 0.
        if (frame >= frames.length) {
            frame = 0;
        }

        Frame<T> next = frames[frame];

        callback.accept(next.getFrameContent());

        // Delay is displayTime ticks at 50 ms each, cast to long before multiplying; a displayTime
        // of 20 gives 1000 ms.
        scheduledFuture = HAPI.getServerManager().getExecutorService()
                .schedule(this::nextFrame, (long) next.getDisplayTime() * 50, TimeUnit.MILLISECONDS);
    }

    /**
     * Set a specific frame index
     *
     * @param index frame index
     */
    public void setCurrentFrame(int index) {
        if (index >= 0 && index < frames.length) {
            // nextFrame increments before showing, so this shows exactly index and gives it its
            // full display time. When the animation is stopped, nextFrame shows nothing and frame
            // stays at index - 1.
            frame = index - 1; // For reset animation timing

            if (scheduledFuture != null && !scheduledFuture.isDone() && !scheduledFuture.isCancelled()) {
                scheduledFuture.cancel(true);
            }

            nextFrame();
        } else {
            throw new IndexOutOfBoundsException("The given index does not fit within the text animation");
        }
    }

    public Frame<T>[] getFrames() {
        return frames;
    }

    public int getCurrentFrame() {
        return frame;
    }

    public int getFrameCount() {
        return frames.length;
    }
}
