// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.reflection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Indexed access to the fields of one kind of a packet. The values live in a growable list of the
 * packet: reading an index that was never written gives the kind's default (0, false or null),
 * and writing past the end pads with that default. When the packet wraps an NMS packet object,
 * the first indices are that object's fields of this kind, read and written in place.
 */
public class StructureModifier<T> {

	private final List<Object> values;
	private final List<Field> fields;
	private final Object target;
	private final T defaultValue;

	/**
	 * @param values the packet's list for this kind (shared, not copied)
	 * @param fields the NMS fields of this kind, in order, or null
	 * @param target the NMS object those fields belong to, or null
	 * @param defaultValue value of a field never written
	 */
	public StructureModifier(List<Object> values, List<Field> fields, Object target, T defaultValue) {
		this.values = values;
		this.fields = fields;
		this.target = target;
		this.defaultValue = defaultValue;
	}

	@SuppressWarnings("unchecked")
	public T read(int index) {
		if (index < 0) {
			throw new IndexOutOfBoundsException("Field index " + index + " is negative");
		}
		if (fields != null && target != null && index < fields.size()) {
			try {
				return (T) fields.get(index).get(target);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("Cannot read field " + fields.get(index), e);
			}
		}
		synchronized (values) {
			// An index past the end gives the default here, where ProtocolLib's StructureModifier
			// throws FieldAccessException.
			return index < values.size() ? (T) values.get(index) : defaultValue;
		}
	}

	/**
	 * Like read, but an out-of-range index gives null.
	 */
	public T readSafely(int index) {
		return index >= 0 && index < size() ? read(index) : null;
	}

	public StructureModifier<T> write(int index, T value) {
		if (index < 0) {
			throw new IndexOutOfBoundsException("Field index " + index + " is negative");
		}
		synchronized (values) {
			// Writing past the end pads instead of failing as ProtocolLib does, e.g. write(3, v)
			// on an empty list gives default, default, default, v.
			while (values.size() <= index) {
				values.add(defaultValue);
			}
			values.set(index, value);
		}
		if (fields != null && target != null && index < fields.size()) {
			try {
				fields.get(index).set(target, value);
			} catch (IllegalAccessException | IllegalArgumentException e) {
				// A value the NMS field cannot hold stays in the packet's own list only.
			}
		}
		return this;
	}

	public int size() {
		synchronized (values) {
			return Math.max(values.size(), fields != null ? fields.size() : 0);
		}
	}

	/**
	 * The current values, in index order.
	 */
	public List<T> getValues() {
		int size = size();
		List<T> result = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			result.add(read(i));
		}
		return result;
	}
}
