/*
 * Implements HazelcastInstance with no cluster behind it. Apart from getMap, every method that
 * returns an object returns null, and the rest return false or do nothing. getMap builds a new
 * anonymous IMap on each call that drops writes and reports every key as absent; its no-argument
 * keySet, values and entrySet give fresh empty collections. Neither the instance nor its maps hold
 * any fields, so nothing written through one call can be seen by a later one. Methods may be
 * called in any order, and shutdown or destroy change nothing afterwards.
 */
package io.lorlaria.core.client.hazelcast;

import com.hazelcast.aggregation.Aggregator;
import com.hazelcast.cardinality.CardinalityEstimator;
import com.hazelcast.client.ClientService;
import com.hazelcast.cluster.Cluster;
import com.hazelcast.cluster.Endpoint;
import com.hazelcast.collection.IList;
import com.hazelcast.collection.IQueue;
import com.hazelcast.collection.ISet;
import com.hazelcast.config.Config;
import com.hazelcast.config.IndexConfig;
import com.hazelcast.core.DistributedObject;
import com.hazelcast.core.DistributedObjectListener;
import com.hazelcast.core.EntryView;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.ICacheManager;
import com.hazelcast.core.IExecutorService;
import com.hazelcast.core.LifecycleService;
import com.hazelcast.cp.CPSubsystem;
import com.hazelcast.crdt.pncounter.PNCounter;
import com.hazelcast.durableexecutor.DurableExecutorService;
import com.hazelcast.flakeidgen.FlakeIdGenerator;
import com.hazelcast.logging.LoggingService;
import com.hazelcast.map.EntryProcessor;
import com.hazelcast.map.IMap;
import com.hazelcast.map.LocalMapStats;
import com.hazelcast.map.MapInterceptor;
import com.hazelcast.map.QueryCache;
import com.hazelcast.map.listener.MapListener;
import com.hazelcast.map.listener.MapPartitionLostListener;
import com.hazelcast.multimap.MultiMap;
import com.hazelcast.partition.PartitionService;
import com.hazelcast.projection.Projection;
import com.hazelcast.query.Predicate;
import com.hazelcast.replicatedmap.ReplicatedMap;
import com.hazelcast.ringbuffer.Ringbuffer;
import com.hazelcast.scheduledexecutor.IScheduledExecutorService;
import com.hazelcast.splitbrainprotection.SplitBrainProtectionService;
import com.hazelcast.sql.SqlService;
import com.hazelcast.topic.ITopic;
import com.hazelcast.transaction.HazelcastXAResource;
import com.hazelcast.transaction.TransactionContext;
import com.hazelcast.transaction.TransactionException;
import com.hazelcast.transaction.TransactionOptions;
import com.hazelcast.transaction.TransactionalTask;

import io.lorlaria.bukkit.internal.jetbrains.annotations.NotNull;
import io.lorlaria.bukkit.internal.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Stand-in HazelcastInstance that does nothing; most lookups return null,
 * maps are no-op stubs.
 */
public class FakeHazelcastInstance implements HazelcastInstance {
    /**
     * Returns null rather than a name, so code that logs or compares the instance name gets null
     * back.
     */
    @Override
    public @NotNull String getName() {
        return null;
    }

    /**
     * getQueue, getTopic, getSet and getList ignore the name and return null for every name, so
     * only map access yields a usable object from this instance.
     */
    @Override
    public @NotNull <E> IQueue<E> getQueue(@NotNull String name) {
        return null;
    }

    @Override
    public @NotNull <E> ITopic<E> getTopic(@NotNull String name) {
        return null;
    }

    @Override
    public @NotNull <E> ISet<E> getSet(@NotNull String name) {
        return null;
    }

    @Override
    public @NotNull <E> IList<E> getList(@NotNull String name) {
        return null;
    }

    /**
     * The name argument is never read. Two calls with the same name give two separate objects that
     * share no data, though each behaves the same way because neither holds any state.
     */
    @Override
    public @NotNull <K, V> IMap<K, V> getMap(@NotNull String name) {
        // The anonymous map has no fields, so all of its answers are constants. Whatever a caller
        // stores, a later read through this or any other map from getMap still sees an empty map.
        return new IMap<K, V>() {
            // Entries handed in are neither copied nor kept, and the argument map is left as it
            // was.
            @Override
            public void putAll(@NotNull Map<? extends K, ? extends V> m) {

            }

            // containsKey and containsValue both answer false for every argument, which matches
            // size() returning 0 and isEmpty() returning true.
            @Override
            public boolean containsKey(@NotNull Object key) {
                return false;
            }

            @Override
            public boolean containsValue(@NotNull Object value) {
                return false;
            }

            // Always null, which for a map means "no mapping". A get right after put(k, v) still
            // returns null, because put keeps nothing.
            @Override
            public V get(@NotNull Object key) {
                return null;
            }

            // Returning null matches the map contract for "there was no previous value", so
            // callers see every put as an insert of a new key.
            @Override
            public V put(@NotNull K key, @NotNull V value) {
                return null;
            }

            // Null means "no value was mapped". The two-argument remove below answers false,
            // meaning "no matching entry was removed".
            @Override
            public V remove(@NotNull Object key) {
                return null;
            }

            @Override
            public boolean remove(@NotNull Object key, @NotNull Object value) {
                return false;
            }

            // The predicate is never evaluated, so any side effects inside it do not happen.
            @Override
            public void removeAll(@NotNull Predicate<K, V> predicate) {

            }

            @Override
            public void delete(@NotNull Object key) {

            }

            @Override
            public void flush() {

            }

            // Returns null rather than an empty map, including when keys is null or empty. Callers
            // that iterate the result therefore need their own null check.
            @Override
            public Map<K, V> getAll(@Nullable Set<K> keys) {
                return null;
            }

            // Neither loadAll overload contacts a map store, and the replaceExistingValues flag
            // has no effect.
            @Override
            public void loadAll(boolean replaceExistingValues) {

            }

            @Override
            public void loadAll(@NotNull Set<K> keys, boolean replaceExistingValues) {

            }

            // There is nothing to clear. The call exists only to satisfy the interface.
            @Override
            public void clear() {

            }

            // Asynchronous calls here and below give back null rather than a stage, except the
            // setAsync ones, whose callers chain on the stage: they give back a completed one.
            @Override
            public CompletionStage<V> getAsync(@NotNull K key) {
                return null;
            }

            @Override
            public CompletionStage<V> putAsync(@NotNull K key, @NotNull V value) {
                return null;
            }

            @Override
            public CompletionStage<V> putAsync(@NotNull K key, @NotNull V value, long ttl, @NotNull TimeUnit ttlUnit) {
                return null;
            }

            @Override
            public CompletionStage<V> putAsync(@NotNull K key, @NotNull V value, long ttl, @NotNull TimeUnit ttlUnit, long maxIdle, @NotNull TimeUnit maxIdleUnit) {
                return null;
            }

            @Override
            public CompletionStage<Void> putAllAsync(@NotNull Map<? extends K, ? extends V> map) {
                return null;
            }

            // The returned stage has already completed with a null result. Dependent actions
            // attached through non-async methods such as thenRun therefore run at once on the
            // thread that attaches them, not later on a pool thread.
            @Override
            public CompletionStage<Void> setAsync(@NotNull K key, @NotNull V value) {
                return CompletableFuture.completedFuture(null);
            }

            @Override
            public CompletionStage<Void> setAsync(@NotNull K key, @NotNull V value, long ttl, @NotNull TimeUnit ttlUnit) {
                return CompletableFuture.completedFuture(null);
            }

            @Override
            public CompletionStage<Void> setAsync(@NotNull K key, @NotNull V value, long ttl, @NotNull TimeUnit ttlUnit, long maxIdle, @NotNull TimeUnit maxIdleUnit) {
                return CompletableFuture.completedFuture(null);
            }

            @Override
            public CompletionStage<V> removeAsync(@NotNull K key) {
                return null;
            }

            // tryRemove and tryPut both return false, the value the map contract uses when the key
            // could not be locked within the timeout. A caller that retries on false would keep
            // getting false.
            @Override
            public boolean tryRemove(@NotNull K key, long timeout, @NotNull TimeUnit timeunit) {
                return false;
            }

            @Override
            public boolean tryPut(@NotNull K key, @NotNull V value, long timeout, @NotNull TimeUnit timeunit) {
                return false;
            }

            @Override
            public V put(@NotNull K key, @NotNull V value, long ttl, @NotNull TimeUnit ttlUnit) {
                return null;
            }

            @Override
            public V put(@NotNull K key, @NotNull V value, long ttl, @NotNull TimeUnit ttlUnit, long maxIdle, @NotNull TimeUnit maxIdleUnit) {
                return null;
            }

            @Override
            public void putTransient(@NotNull K key, @NotNull V value, long ttl, @NotNull TimeUnit ttlUnit) {

            }

            @Override
            public void putTransient(@NotNull K key, @NotNull V value, long ttl, @NotNull TimeUnit ttlUnit, long maxIdle, @NotNull TimeUnit maxIdleUnit) {

            }

            // A null return tells the caller the key was absent and the value was stored. Even so,
            // a following get(key) returns null, since nothing is kept.
            @Override
            public V putIfAbsent(@NotNull K key, @NotNull V value) {
                return null;
            }

            @Override
            public V putIfAbsent(@NotNull K key, @NotNull V value, long ttl, @NotNull TimeUnit ttlUnit) {
                return null;
            }

            @Override
            public V putIfAbsent(@NotNull K key, @NotNull V value, long ttl, @NotNull TimeUnit ttlUnit, long maxIdle, @NotNull TimeUnit maxIdleUnit) {
                return null;
            }

            // replace(key, oldValue, newValue) returns false whatever oldValue is, while the
            // two-argument replace returns null. Both mean no entry was replaced.
            @Override
            public boolean replace(@NotNull K key, @NotNull V oldValue, @NotNull V newValue) {
                return false;
            }

            @Override
            public V replace(@NotNull K key, @NotNull V value) {
                return null;
            }

            // The set overloads return nothing, so there is no way for a caller to tell that the
            // value was dropped.
            @Override
            public void set(@NotNull K key, @NotNull V value) {

            }

            @Override
            public void set(@NotNull K key, @NotNull V value, long ttl, @NotNull TimeUnit ttlUnit) {

            }

            @Override
            public void set(@NotNull K key, @NotNull V value, long ttl, @NotNull TimeUnit ttlUnit, long maxIdle, @NotNull TimeUnit maxIdleUnit) {

            }

            @Override
            public void setAll(@NotNull Map<? extends K, ? extends V> map) {

            }

            // setAllAsync returns null, not a completed stage as the setAsync overloads do, so
            // calling thenRun or join on its result throws NullPointerException.
            @Override
            public CompletionStage<Void> setAllAsync(@NotNull Map<? extends K, ? extends V> map) {
                return null;
            }

            // Both lock overloads return at once without blocking, even if another thread has
            // "locked" the same key. No mutual exclusion exists between callers.
            @Override
            public void lock(@NotNull K key) {

            }

            @Override
            public void lock(@NotNull K key, long leaseTime, @Nullable TimeUnit timeUnit) {

            }

            // Always false, so a key never reports as locked, even straight after lock(key).
            @Override
            public boolean isLocked(@NotNull K key) {
                return false;
            }

            // Every tryLock overload answers false at once, never waits out the timeout, and never
            // throws InterruptedException. Code that only enters a critical section when tryLock
            // succeeds never enters it.
            @Override
            public boolean tryLock(@NotNull K key) {
                return false;
            }

            @Override
            public boolean tryLock(@NotNull K key, long time, @Nullable TimeUnit timeunit) throws InterruptedException {
                return false;
            }

            @Override
            public boolean tryLock(@NotNull K key, long time, @Nullable TimeUnit timeunit, long leaseTime, @Nullable TimeUnit leaseTimeunit) throws InterruptedException {
                return false;
            }

            // unlock and forceUnlock do nothing, so an unlock that was never preceded by a lock
            // does not raise IllegalMonitorStateException here.
            @Override
            public void unlock(@NotNull K key) {

            }

            @Override
            public void forceUnlock(@NotNull K key) {

            }

            // The listener is never registered or called. The null registration id can't be passed
            // usefully to removeEntryListener, which returns false for any id anyway.
            @Override
            public UUID addLocalEntryListener(@NotNull MapListener listener) {
                return null;
            }

            @Override
            public UUID addLocalEntryListener(@NotNull MapListener listener, @NotNull Predicate<K, V> predicate, boolean includeValue) {
                return null;
            }

            @Override
            public UUID addLocalEntryListener(@NotNull MapListener listener, @NotNull Predicate<K, V> predicate, @Nullable K key, boolean includeValue) {
                return null;
            }

            // No interceptor is stored, so the null id it gives back matches nothing, and
            // removeInterceptor answers false for any id.
            @Override
            public String addInterceptor(@NotNull MapInterceptor interceptor) {
                return null;
            }

            @Override
            public boolean removeInterceptor(@NotNull String id) {
                return false;
            }

            // Each addEntryListener overload returns null and never calls the listener, since no
            // entry events are produced.
            @Override
            public UUID addEntryListener(@NotNull MapListener listener, boolean includeValue) {
                return null;
            }

            @Override
            public boolean removeEntryListener(@NotNull UUID id) {
                return false;
            }

            // The partition-lost listener is dropped as well, and removePartitionLostListener
            // answers false for any id.
            @Override
            public UUID addPartitionLostListener(@NotNull MapPartitionLostListener listener) {
                return null;
            }

            @Override
            public boolean removePartitionLostListener(@NotNull UUID id) {
                return false;
            }

            @Override
            public UUID addEntryListener(@NotNull MapListener listener, @NotNull K key, boolean includeValue) {
                return null;
            }

            @Override
            public UUID addEntryListener(@NotNull MapListener listener, @NotNull Predicate<K, V> predicate, boolean includeValue) {
                return null;
            }

            @Override
            public UUID addEntryListener(@NotNull MapListener listener, @NotNull Predicate<K, V> predicate, @Nullable K key, boolean includeValue) {
                return null;
            }

            // Null here means no entry exists for the key, consistent with get returning null.
            @Override
            public EntryView<K, V> getEntryView(@NotNull K key) {
                return null;
            }

            // evict answers false because no entry was present to evict. evictAll below has
            // nothing to evict either.
            @Override
            public boolean evict(@NotNull K key) {
                return false;
            }

            @Override
            public void evictAll() {

            }

            // A new HashSet is built on each call. It starts empty, and adding to it changes
            // neither the map nor the next call's result.
            @Override
            public @NotNull Set<K> keySet() {
                return new HashSet<>();
            }

            // values() likewise gives a new empty ArrayList on each call.
            @Override
            public @NotNull Collection<V> values() {
                return new ArrayList<>();
            }

            @Override
            public @NotNull Set<Entry<K, V>> entrySet() {
                return new HashSet<>();
            }

            // The predicate overloads of keySet, entrySet and values return null, unlike the
            // no-argument ones, which return empty collections. Callers can't treat the two forms
            // the same way.
            @Override
            public Set<K> keySet(@NotNull Predicate<K, V> predicate) {
                return null;
            }

            @Override
            public Set<Entry<K, V>> entrySet(@NotNull Predicate<K, V> predicate) {
                return null;
            }

            @Override
            public Collection<V> values(@NotNull Predicate<K, V> predicate) {
                return null;
            }

            // Both localKeySet overloads return null rather than an empty set.
            @Override
            public Set<K> localKeySet() {
                return null;
            }

            @Override
            public Set<K> localKeySet(@NotNull Predicate<K, V> predicate) {
                return null;
            }

            // The index configuration is ignored, so later predicate queries behave the same with
            // or without it.
            @Override
            public void addIndex(IndexConfig indexConfig) {

            }

            // No statistics object exists, so reading counters from the result fails on the null.
            @Override
            public LocalMapStats getLocalMapStats() {
                return null;
            }

            // The entry processor is never applied, so its process method never runs and the
            // caller gets null in place of its result.
            @Override
            public <R> R executeOnKey(@NotNull K key, @NotNull EntryProcessor<K, V, R> entryProcessor) {
                return null;
            }

            // executeOnKeys and the two executeOnEntries overloads return null instead of a map
            // keyed by the keys processed, and the processor is not invoked for any key.
            @Override
            public <R> Map<K, R> executeOnKeys(@NotNull Set<K> keys, @NotNull EntryProcessor<K, V, R> entryProcessor) {
                return null;
            }

            // submitToKeys and submitToKey return null rather than a stage, so no callback chained
            // on them can run.
            @Override
            public <R> CompletionStage<Map<K, R>> submitToKeys(@NotNull Set<K> keys, @NotNull EntryProcessor<K, V, R> entryProcessor) {
                return null;
            }

            @Override
            public <R> CompletionStage<R> submitToKey(@NotNull K key, @NotNull EntryProcessor<K, V, R> entryProcessor) {
                return null;
            }

            @Override
            public <R> Map<K, R> executeOnEntries(@NotNull EntryProcessor<K, V, R> entryProcessor) {
                return null;
            }

            @Override
            public <R> Map<K, R> executeOnEntries(@NotNull EntryProcessor<K, V, R> entryProcessor, @NotNull Predicate<K, V> predicate) {
                return null;
            }

            // The aggregator is never fed any entries, so the result is null, not the aggregator's
            // empty-input value. With a count aggregator, for instance, the caller gets null
            // instead of zero.
            @Override
            public <R> R aggregate(@NotNull Aggregator<? super Entry<K, V>, R> aggregator) {
                return null;
            }

            @Override
            public <R> R aggregate(@NotNull Aggregator<? super Entry<K, V>, R> aggregator, @NotNull Predicate<K, V> predicate) {
                return null;
            }

            // The projection is not applied, and the result is null rather than an empty
            // collection.
            @Override
            public <R> Collection<R> project(@NotNull Projection<? super Entry<K, V>, R> projection) {
                return null;
            }

            @Override
            public <R> Collection<R> project(@NotNull Projection<? super Entry<K, V>, R> projection, @NotNull Predicate<K, V> predicate) {
                return null;
            }

            // Each getQueryCache overload returns null whatever name, predicate or listener is
            // passed.
            @Override
            public QueryCache<K, V> getQueryCache(@NotNull String name) {
                return null;
            }

            @Override
            public QueryCache<K, V> getQueryCache(@NotNull String name, @NotNull Predicate<K, V> predicate, boolean includeValue) {
                return null;
            }

            @Override
            public QueryCache<K, V> getQueryCache(@NotNull String name, @NotNull MapListener listener, @NotNull Predicate<K, V> predicate, boolean includeValue) {
                return null;
            }

            // false is the contract's answer for "no entry found for this key", so the new
            // time-to-live is applied nowhere.
            @Override
            public boolean setTtl(@NotNull K key, long ttl, @NotNull TimeUnit timeunit) {
                return false;
            }

            // computeIfPresent, computeIfAbsent, compute and merge never call the supplied
            // function and always return null. A computeIfAbsent used as get-or-create yields
            // null, and its factory is never run.
            @Override
            public V computeIfPresent(@NotNull K key, @NotNull BiFunction<? super K, ? super V, ? extends V> remappingFunction) {
                return null;
            }

            @Override
            public V computeIfAbsent(@NotNull K key, @NotNull Function<? super K, ? extends V> mappingFunction) {
                return null;
            }

            @Override
            public V compute(@NotNull K key, @NotNull BiFunction<? super K, ? super V, ? extends V> remappingFunction) {
                return null;
            }

            @Override
            public V merge(@NotNull K key, @NotNull V value, @NotNull BiFunction<? super V, ? super V, ? extends V> remappingFunction) {
                return null;
            }

            // Both iterator overloads return null, while entrySet() returns an empty set. A
            // for-each loop written directly over this map goes through iterator(), not
            // entrySet().
            @Override
            public @NotNull Iterator<Entry<K, V>> iterator() {
                return null;
            }

            @Override
            public @NotNull Iterator<Entry<K, V>> iterator(int fetchSize) {
                return null;
            }

            // getPartitionKey, getName and getServiceName all return null. In particular getName
            // does not echo the name passed to getMap.
            @Override
            public String getPartitionKey() {
                return null;
            }

            @Override
            public String getName() {
                return null;
            }

            @Override
            public String getServiceName() {
                return null;
            }

            // destroy has no effect, and the map answers the same way after it as before.
            @Override
            public void destroy() {

            }

            // Always 0, in agreement with isEmpty() and with the empty keySet(), values() and
            // entrySet().
            @Override
            public int size() {
                return 0;
            }

            @Override
            public boolean isEmpty() {
                return true;
            }
        };
    }

    /**
     * Replicated maps, multimaps, ring buffers and reliable topics are not served. Each returns
     * null for any name.
     */
    @Override
    public @NotNull <K, V> ReplicatedMap<K, V> getReplicatedMap(@NotNull String name) {
        return null;
    }

    @Override
    public @NotNull <K, V> MultiMap<K, V> getMultiMap(@NotNull String name) {
        return null;
    }

    @Override
    public @NotNull <E> Ringbuffer<E> getRingbuffer(@NotNull String name) {
        return null;
    }

    @Override
    public @NotNull <E> ITopic<E> getReliableTopic(@NotNull String name) {
        return null;
    }

    /**
     * With no cluster, getCluster and getLocalEndpoint have no member to describe and return null.
     */
    @Override
    public @NotNull Cluster getCluster() {
        return null;
    }

    @Override
    public @NotNull Endpoint getLocalEndpoint() {
        return null;
    }

    /**
     * Executor lookups return null for any name, so no submitted task can run through this
     * instance.
     */
    @Override
    public @NotNull IExecutorService getExecutorService(@NotNull String name) {
        return null;
    }

    @Override
    public @NotNull DurableExecutorService getDurableExecutorService(@NotNull String name) {
        return null;
    }

    /**
     * The task is never executed, so its side effects do not happen, and null is returned in place
     * of its result. The declared TransactionException is never thrown.
     */
    @Override
    public <T> T executeTransaction(@NotNull TransactionalTask<T> task) throws TransactionException {
        return null;
    }

    @Override
    public <T> T executeTransaction(@NotNull TransactionOptions options, @NotNull TransactionalTask<T> task) throws TransactionException {
        return null;
    }

    /**
     * Both newTransactionContext overloads return null, so there is no context to begin, commit or
     * roll back.
     */
    @Override
    public TransactionContext newTransactionContext() {
        return null;
    }

    @Override
    public TransactionContext newTransactionContext(@NotNull TransactionOptions options) {
        return null;
    }

    /**
     * No ID generator is available, and the name is ignored.
     */
    @Override
    public @NotNull FlakeIdGenerator getFlakeIdGenerator(@NotNull String name) {
        return null;
    }

    /**
     * Returns null rather than an empty collection, even though getMap can hand out maps.
     */
    @Override
    public Collection<DistributedObject> getDistributedObjects() {
        return null;
    }

    /**
     * The listener is never told about created or destroyed objects.
     * removeDistributedObjectListener below answers false for any id.
     */
    @Override
    public UUID addDistributedObjectListener(@NotNull DistributedObjectListener distributedObjectListener) {
        return null;
    }

    @Override
    public boolean removeDistributedObjectListener(@NotNull UUID registrationId) {
        return false;
    }

    /**
     * getConfig and the service getters below return null, so nothing can be read from or
     * configured through them.
     */
    @Override
    public @NotNull Config getConfig() {
        return null;
    }

    @Override
    public @NotNull PartitionService getPartitionService() {
        return null;
    }

    @Override
    public @NotNull SplitBrainProtectionService getSplitBrainProtectionService() {
        return null;
    }

    @Override
    public @NotNull ClientService getClientService() {
        return null;
    }

    @Override
    public @NotNull LoggingService getLoggingService() {
        return null;
    }

    @Override
    public @NotNull LifecycleService getLifecycleService() {
        return null;
    }

    /**
     * Null for every service name and object name, including the map service, so maps can only be
     * obtained through getMap.
     */
    @Override
    public @NotNull <T extends DistributedObject> T getDistributedObject(@NotNull String serviceName, @NotNull String name) {
        return null;
    }

    /**
     * No user context map exists, so values can't be shared through it.
     */
    @Override
    public @NotNull ConcurrentMap<String, Object> getUserContext() {
        return null;
    }

    @Override
    public @NotNull HazelcastXAResource getXAResource() {
        return null;
    }

    /**
     * No cache manager is available here, so JCache-style caches can't be opened through this
     * instance.
     */
    @Override
    public ICacheManager getCacheManager() {
        return null;
    }

    /**
     * getCardinalityEstimator, getPNCounter and getScheduledExecutorService return null whatever
     * name is passed.
     */
    @Override
    public @NotNull CardinalityEstimator getCardinalityEstimator(@NotNull String name) {
        return null;
    }

    @Override
    public @NotNull PNCounter getPNCounter(@NotNull String name) {
        return null;
    }

    @Override
    public @NotNull IScheduledExecutorService getScheduledExecutorService(@NotNull String name) {
        return null;
    }

    /**
     * getCPSubsystem and getSql return null, so CP data structures and SQL queries can't be
     * reached.
     */
    @Override
    public @NotNull CPSubsystem getCPSubsystem() {
        return null;
    }

    @Override
    public @NotNull SqlService getSql() {
        return null;
    }

    /**
     * Holds nothing to release, so shutting down changes no later answer, and calling it more than
     * once has no added effect.
     */
    @Override
    public void shutdown() {

    }
}
