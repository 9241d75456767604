package io.lorlaria.core.api.concurrent;

import io.lorlaria.core.api.exception.FailedOperationException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import lombok.NonNull;
import lombok.SneakyThrows;

/**
 * Represents a Promise-like synchronization object
 *
 * @deprecated Please avoid using this class
 *
 * @see java.util.concurrent.Future
 */
@Deprecated
public class Promise<R> implements Cloneable, Comparable<Promise<R>> {

    /**
     * Fulfilled and pending handlers
     */
    private Set<Consumer<R>> successObservers;
    /**
     * Failure observers only ever receive RuntimeException, matching failure(RuntimeException).
     */
    private Set<Consumer<RuntimeException>> failObservers;

    /**
     * Whether or not the pending promise has been fulfilled
     */
    private volatile boolean called = false;

    /**
     * Outcome and value (result or error) of the completed promise
     */
    private boolean success;
    /**
     * Holds either the R value or the RuntimeException; the success flag says which one, so casts
     * must check it first.
     */
    private Object result;

    /**
     * Instantiates a new promise
     */
    public Promise() {
        this.successObservers = new HashSet<>();
        this.failObservers = new HashSet<>();
    }

    /**
     * Instantiates a new promise
     * @param promise promise value
     */
    public Promise(Consumer<Promise<R>> promise) {
        this.successObservers = new HashSet<>();
        this.failObservers = new HashSet<>();
        // The initializer runs synchronously inside the constructor, so newSuccess and newFailure
        // return promises that are already complete.
        promise.accept(this);
    }

    /**
     * Combines an array of Promises into a single Promise.
     * This promise will fulfill once ALL promises are fulfilled.
     * @param promises promises to combine
     * @return combined promise
     */
    public static Promise<List<Promise<?>>> combine(List<Promise<?>> promises) {
        // An empty list yields a promise already fulfilled with that same empty list.
        if (promises.size() == 0) {
            return Promise.newSuccess(promises);
        }
        return new Promise<>(master -> {
            for (Promise<?> prom : promises) {
                if (prom == null) {
                    throw new NullPointerException("Unable to combine a null promise");
                }
                // Both outcomes count as done. The master is fulfilled with success even if some
                // members failed, so check each member's getState.
                prom.then(o -> {
                    Promise.attach(promises, master);
                }).error(e -> {
                    Promise.attach(promises, master);
                });
            }
        });
    }

    /**
     * Attaches a promise handler
     * @param all all promises
     * @param master master promise
     */
    private static void attach(List<Promise<?>> all, Promise<List<Promise<?>>> master) {
        // The guard is needed because members that are already complete run their handlers at
        // once. Several members can therefore see all promises called, and a second success would
        // throw.
        if (all.stream().allMatch(Promise::isCalled)) {
            if (!master.isCalled()) {
                master.success(all);
            }
        }
    }

    /**
     * @see #combine(List) with varargs instead of a list
     * @param promises promises to combine
     * @return combines promise
     */
    public static Promise<List<Promise<?>>> combine(Promise<?>... promises) {
        // Arrays.asList gives a fixed-size view over the varargs array.
        return combine(Arrays.asList(promises));
    }

    /**
     * @return returns a new promise that is already fulfilled with the result
     */
    public static <T> Promise<T> newSuccess(T result) {
        return new Promise<>(prom -> prom.success(result));
    }

    /**
     * @return returns a new promise that has already failed with the error
     */
    public static <T> Promise<T> newFailure(RuntimeException result) {
        return new Promise<>(prom -> prom.failure(result));
    }

    /**
     * @return if this promise has been fulfilled
     */
    public boolean isCalled() {
        return this.called;
    }

    /**
     * @return the current state of the promise
     * (<b>1</b> fulfilled, <b>0</b> pending, <b>-1</b> failed)
     */
    public int getState() {
        // State is derived from result, not called, so a promise fulfilled with null reports 0,
        // the same as pending.
        if (this.result == null) return 0;
        return this.success ? 1 : -1;
    }

    /**
     * Handles any successful operations
     * @param handler handler to run on success
     */
    public synchronized Promise<R> then(Consumer<R> handler) {
        // A late handler runs at once on the calling thread. A handler for the other outcome is
        // dropped, not stored.
        if (isCalled()) {
            if (this.success) {
                handler.accept((R) this.result);
            }
        } else {
            // Observers are kept in a HashSet, so run order is undefined and the same handler
            // instance is kept only once.
            this.successObservers.add(handler);
        }
        return this;
    }

    /**
     * <pre>Runs the specified promise upon success.</pre>
     * <pre>This is <b>NOT</b> joining promises! The two are different!</pre>
     * @param delegate delegate to use on success
     */
    public synchronized Promise<R> pipeThen(Promise<R> delegate) {
        if (isCalled()) {
            if (this.success) {
                delegate.success((R) this.result);
            }
        } else {
            this.successObservers.add(delegate::success);
        }
        return this;
    }

    /**
     * Removes a registered success callback
     *
     * This is necessary to remove memory leaks caused by
     * attached promises without responses
     *
     * What this <b>SHOULD NOT</b> be used for is pausing
     * the handler and resuming it later. The fulfilled
     * promise is permanent, and cannot be fulfilled again
     * to trigger the listener(s).
     *
     * @param handler handler to remove
     * @return if anything happened (handler was registered)
     */
    public boolean removeThen(Consumer<R> handler) {
        // Removal needs the same handler instance that was registered, since lambdas compare by
        // identity.
        return this.successObservers.remove(handler);
    }

    /**
     * Handles errors
     * @param handler handler to run on error
     */
    public synchronized Promise<R> error(Consumer<RuntimeException> handler) {
        if (isCalled()) {
            if (!this.success) {
                handler.accept((RuntimeException) this.result);
            }
        } else {
            this.failObservers.add(handler);
        }
        return this;
    }

    /**
     * <pre>Runs the specified promise upon error.</pre>
     * <pre>This is <b>NOT</b> joining promises! The two are different!</pre>
     * @param delegate delegate to use on failure
     */
    @SuppressWarnings("unchecked")
    public synchronized Promise<R> pipeError(Promise delegate) {
        if (isCalled()) {
            if (!this.success) {
                delegate.failure((RuntimeException) this.result);
            }
        } else {
            this.failObservers.add(delegate::failure);
        }
        return this;
    }

    /**
     * Removes a registered error callback
     *
     * This is necessary to remove memory leaks caused by
     * attached promises without responses
     *
     * What this <b>SHOULD NOT</b> be used for is pausing
     * the handler and resuming it later. The fulfilled
     * promise is permanent, and cannot be fulfilled again
     * to trigger the listener(s).
     *
     * @param handler handler to remove
     * @return if anything happened (handler was registered)
     */
    public boolean removeError(Consumer<RuntimeException> handler) {
        return this.failObservers.remove(handler);
    }

    /**
     * "Pipes" the promise to another promise
     *
     * The delegate promise will mirror the promise.
     *
     * @param delegate delegate to use
     */
    public Promise<R> pipe(Promise<R> delegate) {
        pipeThen(delegate);
        pipeError(delegate);
        return this;
    }

    /**
     * Sets the result of this promise,
     * allowing the await to continue.
     *
     * <i>Note: Can only be called once</i>
     * @param result nullable result
     */
    public synchronized void success(R result) {
        // called is set before observers run. A handler that calls then() on this promise runs
        // immediately instead of adding to the set being iterated.
        if (isCalled()) throw new RuntimeException("Promise already fulfilled");
        this.result = result;
        this.success = true;
        this.called = true;
        // A throwing handler is printed, not rethrown; the remaining handlers still run and the
        // result is kept.
        for (Consumer<R> handler : this.successObservers) {
            try {
                handler.accept(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fulfills the promise with a null result
     */
    public void success() {
        success(null);
    }

    /**
     * Registers a fail cause
     * @param error error object to register
     */
    public synchronized void failure(RuntimeException error) {
        if (isCalled()) throw new RuntimeException("Promise already fulfilled");
        this.result = error;
        this.success = false;
        this.called = true;
        // With no error observer, the error is printed so that it is not silently lost. Failure
        // handlers are not guarded, so their exceptions reach the caller.
        if (this.failObservers.isEmpty()) {
            error.printStackTrace();
        }
        for (Consumer<RuntimeException> handler : this.failObservers) {
            handler.accept(error);
        }
    }

    /**
     * Only a pending promise can be cancelled. It stays uncompleted and can still be completed
     * later, with nobody notified.
     */
    public void cancel() {
        if (isCalled()) throw new FailedOperationException("Promise already completed");
        this.successObservers.clear();
        this.failObservers.clear();
    }

    /**
     * Extract results from promise
     * @return fulfilled value
     */
    @SneakyThrows
    public R extract() {
        // Does not wait. A pending promise throws NullPointerException, and a failure is rethrown
        // as-is through SneakyThrows.
        if (!this.called) throw new NullPointerException("Promise not completed");
        if (!this.success) {
            throw (Throwable) this.result;
        }
        return (R) this.result;
    }

    /**
     * Holds the current thread until the promise
     * has been fulfilled. Once finished, this will
     * return the specified result.
     * @return promise response
     */
    public R await() throws Throwable {
        // Spins without sleeping until completion. Thread.interrupted clears the interrupt flag
        // before InterruptedException is thrown.
        do {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
        } while (!this.called);
        if (this.success) {
            return (R) this.result;
        }
        throw (Throwable) this.result;
    }

    /**
     * Clones this promise and any listeners that were registered
     *
     * This will <b>NOT</b> link the promises together,
     * use pipe(Promise) for that instead.
     *
     * @return cloned promise
     */
    @Override
    public Promise<R> clone() {
        // Only observers are copied; result and state are not, so a clone of a completed promise
        // is pending.
        Promise<R> promise = new Promise<>();
        promise.successObservers = new HashSet<>(this.successObservers);
        promise.failObservers = new HashSet<>(this.failObservers);
        return promise;
    }

    @Override
    public int compareTo(@NonNull Promise<R> other) {
        // Orders failed (-1) before pending (0) before fulfilled (1). The difference stays within
        // -2..2, so the subtraction cannot overflow.
        return getState() - other.getState();
    }

}
