/*
 * Pairs content with how long it stays shown, in ticks, since FrameAnimation multiplies
 * displayTime by 50 ms.
 */
package io.lorlaria.bukkit.api.animation;

public class Frame<T> {
    private final int displayTime;
    private final T frameContent;

    public Frame(int displayTime, T frameContent) {
        this.displayTime = displayTime;
        this.frameContent = frameContent;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public T getFrameContent() {
        return frameContent;
    }
}
