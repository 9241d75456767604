// Stand-in of ProtocolLib 4, written from this project's callers.
package com.comphenix.protocol.wrappers;

import java.util.Objects;

/**
 * One entity metadata value and its index.
 */
public class WrappedWatchableObject {

	private final int index;
	private Object value;

	public WrappedWatchableObject(int index, Object value) {
		this.index = index;
		this.value = value;
	}

	public int getIndex() {
		return index;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof WrappedWatchableObject other && other.index == index && Objects.equals(other.value, value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(index, value);
	}

	/**
	 * Index, value and the value's type, e.g. {@code 10=127 (Byte)}.
	 */
	@Override
	public String toString() {
		return index + "=" + value + (value != null ? " (" + value.getClass().getSimpleName() + ")" : "");
	}
}
