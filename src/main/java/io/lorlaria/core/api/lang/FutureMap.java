/*
 * Hands out one settable future per key, and the first get for a key also passes that key to the
 * resolver, whose answer arrives later through resolve or fail. With cache off, a completed key is
 * dropped, so the next get asks the resolver again. With cache on, the finished future stays in
 * the map and keeps being returned.
 */
package io.lorlaria.core.api.lang;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

@RequiredArgsConstructor
public class FutureMap<K, V> {
    protected final Map<K, SettableFuture<V>> futures =
            new ConcurrentHashMap<>();

    @NonNull
    private final Callback<K> resolver;

    @Getter @Setter @Accessors(fluent = true, chain = true)
    private V defaultValue = null;

    @Getter @Setter @Accessors(fluent = true, chain = true)
    private boolean cache = false;

    public boolean fail(K key, Throwable throwable) {
        final SettableFuture<V> future = this.cache
                ? this.futures.get(key)
                : this.futures.remove(key);

        if (future == null)
            return false;

        // Locking the future makes the isDone check and the completion one step, so of two racing
        // calls only one returns true.
        synchronized (Objects.requireNonNull(future)) {
            if (!future.isDone()) {
                future.setException(throwable);
                return true;
            }
            return false;
        }
    }

    public boolean resolve(K key, V value) {
        final SettableFuture<V> future = this.cache
                ? this.futures.get(key)
                : this.futures.remove(key);

        if (future == null)
            return false;

        synchronized (Objects.requireNonNull(future)) {
            if (!future.isDone()) {
                future.set(value);
                return true;
            }
            return false;
        }
    }

    public ListenableFuture<V> get(K key) {
        // The resolver runs inside computeIfAbsent, once per missing key, before the new future is
        // stored.
        return this.futures.computeIfAbsent(key, k -> {
            this.resolver.done(k);
            return SettableFuture.create();
        });
    }

    public boolean invalidate(K key) {
        final SettableFuture<V> future = this.futures.remove(key);
        if (future == null)
            return false;

        synchronized (Objects.requireNonNull(future)) {
            if (!future.isDone())
                future.set(this.defaultValue);
        }
        // Returns true whenever an entry existed, even if its future had already completed.
        return true;
    }

    public void clear() {
        // Pending futures finish with defaultValue, so callers waiting on them get that value
        // instead of waiting forever.
        synchronized (this.futures) {
            for (SettableFuture<V> future : this.futures.values()) {
                if (!future.isDone())
                    future.set(this.defaultValue);
            }
            this.futures.clear();
        }
    }
}
