package io.lorlaria.bukkit.api.animation;

import java.util.Arrays;
import java.util.List;

/**
 * Cycles through a fixed frame list in either direction, wrapping at both ends. List constructors
 * keep the caller's list and array constructors use an Arrays.asList view, so later changes show
 * through.
 */
public class Animation<T> {
    private final List<T> frames;
    private int frame = 0;

    public Animation(T[] frames) {
        this.frames = Arrays.asList(frames);
    }

    public Animation(T[] frames, int startFrame) {
        this.frames = Arrays.asList(frames);
        this.frame = startFrame;
    }

    public Animation(List<T> frames) {
        this.frames = frames;
    }

    public Animation(List<T> frames, int startFrame) {
        this.frames = frames;
        this.frame = startFrame;
    }

    /**
     * Switch to the next frame of the animation.
     *
     * @return the new frame
     */
    public T nextFrame() {
        // With 3 frames, next from index 2 wraps to 0 and previous from 0 wraps to 2. An empty
        // list makes both throw.
        frame++;

        if (frame >= frames.size()) {
            frame = 0;
        }

        return frames.get(frame);
    }

    /**
     * Switch to the previous frame of the animation.
     *
     * @return the new frame
     */
    public T previousFrame() {
        frame--;

        if (frame < 0) {
            frame = frames.size() - 1;
        }

        return frames.get(frame);
    }

    /**
     * Set a specific frame index
     *
     * @param index frame index
     * @return the new frame
     */
    public T setCurrentFrame(int index) {
        if (index >= 0 && index < frames.size()) {
            frame = index;

            return frames.get(frame);
        }

        throw new IndexOutOfBoundsException("The given index does not fit within the text animation");
    }

    public List<T> getFrames() {
        return frames;
    }

    public int getCurrentFrame() {
        return frame;
    }

    public T getCurrentFrameText() {
        return frames.get(frame);
    }

    public int getFrameCount() {
        return frames.size();
    }
}
