/*
 * Keeps the timestamps of the latest add calls in a fixed ring buffer and answers rate questions
 * from them. avg counts how many of the newest samples fall within an interval. limited reports
 * how long to wait until every interval-and-limit pair is met. maxSamples must be positive,
 * because add takes a modulo by it.
 */
package io.lorlaria.bukkit.util;

import com.google.common.base.Preconditions;

public class LimitZone {
    private final long[] samples;
    private int latestSamplePos;

    public LimitZone(int maxSamples) {
        this.samples = new long[maxSamples];
    }

    public void add() {
        // The position advances before writing, so the first sample lands in slot 1. Slots never
        // written hold 0 and count as old.
        latestSamplePos = (latestSamplePos + 1) % samples.length;
        samples[latestSamplePos] = System.currentTimeMillis();
    }

    public int avg(long interval) {
        long time = System.currentTimeMillis();

        for (int i = 0; i < samples.length; i++) {
            int pos = (latestSamplePos - i + samples.length) % samples.length;
            if (time - samples[pos] > interval) {
                return i;
            }
        }

        return samples.length;
    }

    /**
     * Arguments come as interval, limit pairs. For example, limited(1000, 3) with samples 100, 300
     * and 600 ms old finds the third newest still inside the interval and returns 400. A result of
     * 0 means no limit is hit, and a limit above maxSamples is never hit.
     */
    public long limited(long... limits) {
        Preconditions.checkArgument(limits.length > 0);
        Preconditions.checkArgument(limits.length % 2 == 0);

        long time = System.currentTimeMillis();
        long maxNextInterval = 0;

        for (int i = 0; i < limits.length; i += 2) {
            long interval = limits[i];
            long limit = limits[i + 1];

            for (int j = 0; j < samples.length; j++) {
                int pos = (latestSamplePos - j + samples.length) % samples.length;

                long diff = time - samples[pos];
                if (diff >= interval)
                    break;

                if (j + 1 < limit)
                    continue;

                long nextInterval = interval - diff;
                if (nextInterval > maxNextInterval)
                    maxNextInterval = nextInterval;
                break;
            }
        }

        return maxNextInterval;
    }
}
