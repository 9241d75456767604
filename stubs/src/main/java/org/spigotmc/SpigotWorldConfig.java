// Stand-in of Spigot 1.8, written from this project's callers.
package org.spigotmc;

/** Per-world Spigot settings; growth modifiers are percentages. */
public class SpigotWorldConfig {

	private final String worldName;

	public int cactusModifier = 100;
	public int caneModifier = 100;
	public int melonModifier = 100;
	public int mushroomModifier = 100;
	public int pumpkinModifier = 100;
	public int saplingModifier = 100;
	public int wheatModifier = 100;
	public int wartModifier = 100;
	public int chunksPerTick = 650;
	public int viewDistance = 10;
	public boolean antiXray = false;
	public int engineMode = 1;
	public AntiXray antiXrayInstance;

	/**
	 * Only stores the name; Spigot's constructor also loads the world's spigot.yml settings.
	 */
	public SpigotWorldConfig(String worldName) {
		this.worldName = worldName;
	}

	public String getWorldName() {
		return worldName;
	}
}
