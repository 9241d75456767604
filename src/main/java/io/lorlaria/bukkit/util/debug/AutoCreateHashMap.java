/*
 * HashMap with an extra get overload that builds a missing value with the supplied function,
 * stores it and returns it, so nested maps and counters come into existence on first access.
 */
package io.lorlaria.bukkit.util.debug;

import com.google.common.base.Function;

import java.util.HashMap;
import java.util.Map;

public class AutoCreateHashMap<K, V> extends HashMap<K, V> {

    public AutoCreateHashMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public AutoCreateHashMap(int initialCapacity) {
        super(initialCapacity);
    }

    public AutoCreateHashMap(Map<? extends K, ? extends V> m) {
        super(m);
    }

    public V get(K key, Function<? super K, ? extends V> create) {
        V val = get(key);
        // A key mapped to null is treated the same as an absent key; if create returns null, null
        // is stored and create runs again on the next call.
        if (val == null) {
            val = create.apply(key);
            put(key, val);
        }
        return val;
    }

    public AutoCreateHashMap() {
    }

}
