// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit;

public enum Difficulty {
	PEACEFUL(0), EASY(1), NORMAL(2), HARD(3);

	private final int value;

	Difficulty(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static Difficulty getByValue(int value) {
		for (Difficulty v : values()) if (v.value == value) return v;
		return null;
	}
}
