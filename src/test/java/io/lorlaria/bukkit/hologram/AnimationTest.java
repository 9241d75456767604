/*
 * Checks frame sequencing. A plain Animation steps forward and back through its array with
 * wrap-around. A FrameAnimation, started from a chosen frame, calls its callback once per frame on
 * another thread, after each frame's duration in ticks.
 */
package io.lorlaria.bukkit.hologram;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.animation.Animation;
import io.lorlaria.bukkit.api.animation.Frame;
import io.lorlaria.bukkit.api.animation.FrameAnimation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AnimationTest {

    @BeforeAll
    static void start() {
        TestServer.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    void animationsCycleTheirFramesAndFrameAnimationsShowEachForItsDurationFromTheStartFrame() throws InterruptedException {
        Animation<String> cycle = new Animation<>(new String[] {"a", "b", "c"});
        // nextFrame advances before returning, so from "a" it gives b, then c, then wraps to a;
        // previousFrame from a wraps back to c.
        assertEquals(List.of("b", "c", "a", "c"), List.of(cycle.nextFrame(), cycle.nextFrame(), cycle.nextFrame(), cycle.previousFrame()));

        List<String> shown = new CopyOnWriteArrayList<>();
        List<Long> times = new CopyOnWriteArrayList<>();
        // The callback runs off the test thread, hence the copy-on-write lists; the final argument
        // 2 is the start frame index, which is why "c" is shown first.
        FrameAnimation<String> animation = new FrameAnimation<String>(new Frame[] {new Frame<>(2, "a"), new Frame<>(6, "b"), new Frame<>(2, "c")}, frame -> {
            times.add(System.nanoTime());
            shown.add(frame);
        }, 2);
        animation.start();
        // Polls every 20 ms, for at most 2 seconds, until four frames have been shown.
        for (int i = 0; i < 100 && shown.size() < 4; i++) Thread.sleep(20);
        animation.stop();
        assertEquals(List.of("c", "a", "b", "c"), shown.subList(0, 4));
        // c and a last 2 ticks (100 ms), b 6 ticks (300 ms).
        assertTrue(times.get(1) - times.get(0) >= 90_000_000L);
        // Each bound sits 10 ms under the nominal length to absorb scheduling jitter.
        assertTrue(times.get(2) - times.get(1) >= 90_000_000L);
        assertTrue(times.get(3) - times.get(2) >= 290_000_000L);
    }
}
