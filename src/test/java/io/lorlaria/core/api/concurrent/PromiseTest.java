/*
 * A Promise whose first then-handler throws still passes the success value to the handler added
 * after it, and extract and getState show the result kept as success set it.
 */
package io.lorlaria.core.api.concurrent;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PromiseTest {

    @Test
    void aThrowingHandlerLeavesTheOthersAndTheResult() throws Throwable {
        List<String> seen = new ArrayList<>();
        Promise<String> promise = new Promise<>();
        promise.then(result -> {
            throw new IllegalStateException("handler fails");
        });
        promise.then(seen::add);
        promise.success("done");
        assertEquals(List.of("done"), seen);
        assertEquals("done", promise.extract());
        assertEquals(1, promise.getState());
    }
}
