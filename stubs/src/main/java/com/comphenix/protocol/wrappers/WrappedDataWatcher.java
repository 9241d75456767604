// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.wrappers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import org.bukkit.entity.Entity;

/**
 * Entity metadata: values by index, kept in index order.
 */
public class WrappedDataWatcher {

	/**
	 * The watcher of each entity. It starts empty and keeps what is set on it, by the project or by
	 * the stand-in entities' setters (custom name, armour stand flags).
	 */
	private static final Map<Entity, WrappedDataWatcher> ENTITY_WATCHERS = Collections.synchronizedMap(new WeakHashMap<>());

	private final TreeMap<Integer, WrappedWatchableObject> objects = new TreeMap<>();

	public WrappedDataWatcher() {
	}

	public WrappedDataWatcher(List<WrappedWatchableObject> objects) {
		for (WrappedWatchableObject object : objects) {
			this.objects.put(object.getIndex(), new WrappedWatchableObject(object.getIndex(), object.getValue()));
		}
	}

	/**
	 * The entity's own watcher (the same object on every call for that entity).
	 */
	public static WrappedDataWatcher getEntityWatcher(Entity entity) {
		if (entity == null) {
			throw new IllegalArgumentException("entity cannot be null");
		}
		// ProtocolLib wraps the entity's own server-side watcher with all its current metadata;
		// this stub's watcher holds only values set on it.
		return ENTITY_WATCHERS.computeIfAbsent(entity, e -> new WrappedDataWatcher());
	}

	/**
	 * The value at the index, or null when there is none.
	 */
	public synchronized Object getObject(int index) {
		WrappedWatchableObject object = objects.get(index);
		return object != null ? object.getValue() : null;
	}

	/**
	 * Sets the value at the index. The entry is replaced by a new object, so lists handed out
	 * before (e.g. in packets) keep the old value.
	 */
	public synchronized void setObject(int index, Object value) {
		objects.put(index, new WrappedWatchableObject(index, value));
	}

	public synchronized void remove(int index) {
		objects.remove(index);
	}

	public synchronized int size() {
		return objects.size();
	}

	/**
	 * A copy of the entries by index, in index order.
	 */
	public synchronized Map<Integer, WrappedWatchableObject> asMap() {
		return new LinkedHashMap<>(objects);
	}

	/**
	 * A copy of the entries, in index order.
	 */
	public synchronized List<WrappedWatchableObject> getWatchableObjects() {
		return new ArrayList<>(objects.values());
	}

	public synchronized WrappedDataWatcher deepClone() {
		return new WrappedDataWatcher(new ArrayList<>(objects.values()));
	}

	@Override
	public synchronized String toString() {
		return "WrappedDataWatcher" + objects.values();
	}
}
