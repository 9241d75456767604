package io.lorlaria.bukkit.api.util;

import io.lorlaria.core.api.concurrent.Promise;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Event emitter class
 *
 * @param <T> Event argument type
 */
public class Emitter<T> {

    /**
     * Order of insertion is the firing order.
     */
    private final List<Listener<T>> listeners;
    /**
     * Counts emit calls. In emit() it is incremented even when a listener threw.
     */
    private int emitCount = 0;

    /**
     * Creates a new instance of Emitter
     */
    public Emitter() {
        this.listeners = new ArrayList<>();
    }

    /**
     * Listen to the emitter, calls the {@link BiConsumer} each time the emitter calls
     * {@link Emitter#emit(Object)}
     *
     * @param listener  {@link BiConsumer} to be called with a {@link T}
     *
     * @return          A {@link Handler} to allow the user to remove the listener once needed
     */
    public Handler listen(BiConsumer<T, Handler> listener) {
        // Each call adds a separate entry, so the same consumer listened twice fires twice and
        // needs both handlers to be forgotten.
        final Listener<T> lis = new Listener<>(this, listener);
        this.listeners.add(lis);
        return lis.createHandler();
    }

    /**
     * Listen to the emitter, calls the {@link Consumer} each time the emitter calls
     * {@link Emitter#emit(Object)}
     *
     * @param listener  {@link Consumer} to be called with a {@link T}
     */
    public void permanent(Consumer<T> listener) {
        // The handler is dropped, so a permanent listener can only be removed by clear().
        this.listeners.add(new Listener<>(this, (res, h) -> listener.accept(res)));
    }

    /**
     * Listen to the emitter, calls the callback function once the emitter calls
     * {@link Emitter#emit(Object)}
     *
     * @return  A {@link Promise} that will be completed with the emitted value once
     *          an {@link Emitter#emit(Object)} call is made
     */
    public Promise<T> once() {
        // forget() runs before success so that any later emit, including one started from the
        // promise's own callbacks, skips this listener.
        return new Promise<>(prom -> listen((res, h) -> {
            h.forget();
            prom.success(res);
        }));
    }

    /**
     * Clears all listeners to this emitter
     */
    public void clear() {
        this.listeners.clear();
    }

    /**
     * Combines two {@link Emitter}
     *
     * @param emitter   Another emitter whose listeners are added to this one
     */
    public void combine(Emitter<T> emitter) {
        // The listener objects are shared, not copied. Their handlers still remove them from the
        // emitter they were first added to, so forget() on them leaves them in this one.
        this.listeners.addAll(emitter.listeners);
    }

    /**
     * Emits an event
     *
     * @param value {@link T} value passed on this emit request
     */
    public void emit(T value) {
        try {
            // Iterates a copy so listeners can forget themselves or add new ones mid-emit; new
            // ones fire from the next emit. The first exception stops the remaining listeners for
            // this emit.
            new ArrayList<>(this.listeners).forEach(listener -> listener.fireCallback(value));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.emitCount++;
    }

    /**
     * Emits an event directly (trigger exceptions if thrown)
     *
     * @param value {@link T} value passed on this emit request
     * @throws Exception    May be thrown if one of the {@link Emitter#listen(BiConsumer)}
     *                      listeners throws an error
     */
    public void emitDirect(T value) throws Exception {
        // Same copy-then-iterate as emit(), but an exception propagates and the count is not
        // incremented.
        new ArrayList<>(this.listeners).forEach(listener -> listener.fireCallback(value));
        this.emitCount++;
    }

    /**
     * Gets the amount of time this {@link Emitter} emitted an event
     *
     * @return {@link Emitter#emitCount}
     */
    public int getEmitCount() {
        return this.emitCount;
    }

    private static class Listener<T> {

        private final Emitter<T> emitter;
        private final BiConsumer<T, Handler> consumer;

        private void fireCallback(T t) {
            // A fresh handler for every call; all of them remove this same Listener.
            this.consumer.accept(t, createHandler());
        }

        private Handler createHandler() {
            // List.remove(Object) uses equals, which here is identity. A second forget() finds
            // nothing and does nothing.
            return () -> this.emitter.listeners.remove(this);
        }

        public Listener(Emitter<T> emitter, BiConsumer<T, Handler> consumer) {
            this.emitter = emitter;
            this.consumer = consumer;
        }

    }

    public interface Handler {

        /**
         * Removes the listener from the emitter list
         */
        void forget();

    }

}
