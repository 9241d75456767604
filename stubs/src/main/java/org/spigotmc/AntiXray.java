// Stand-in of Spigot 1.8, written from this project's callers.
package org.spigotmc;

/** The anti-xray engine of a world, built from that world's settings. */
public class AntiXray {

	private final SpigotWorldConfig config;
	private final int engineMode;

	public AntiXray(SpigotWorldConfig config) {
		this.config = config;
		this.engineMode = config.engineMode;
	}

	public SpigotWorldConfig getConfig() {
		return config;
	}

	/** The engine mode read from the settings when this was built. */
	public int getEngineMode() {
		return engineMode;
	}

	public boolean isEnabled() {
		return config.antiXray;
	}
}
