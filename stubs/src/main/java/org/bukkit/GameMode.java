// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit;

public enum GameMode {
	CREATIVE(1), SURVIVAL(0), ADVENTURE(2), SPECTATOR(3);

	private final int value;

	GameMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static GameMode getByValue(int value) {
		for (GameMode v : values()) if (v.value == value) return v;
		return null;
	}
}
