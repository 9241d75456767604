// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit;

import java.util.Random;

import org.bukkit.generator.ChunkGenerator;

/**
 * Options for creating or loading a world. A generator given by name ("plugin" or "plugin:id")
 * is kept as getGeneratorName(); the server resolves it when it creates the world.
 */
public class WorldCreator {

	private final String name;
	private long seed;
	private World.Environment environment = World.Environment.NORMAL;
	private WorldType type = WorldType.NORMAL;
	private ChunkGenerator generator;
	private String generatorName;
	private boolean generateStructures = true;

	public WorldCreator(String name) {
		if (name == null) throw new IllegalArgumentException("World name cannot be null");
		this.name = name;
		this.seed = new Random().nextLong();
	}

	public static WorldCreator name(String name) {
		return new WorldCreator(name);
	}

	public WorldCreator copy(WorldCreator creator) {
		seed = creator.seed;
		environment = creator.environment;
		type = creator.type;
		generator = creator.generator;
		generatorName = creator.generatorName;
		generateStructures = creator.generateStructures;
		return this;
	}

	public String name() { return name; }
	public long seed() { return seed; }
	public WorldCreator seed(long seed) { this.seed = seed; return this; }
	public World.Environment environment() { return environment; }
	public WorldCreator environment(World.Environment env) { this.environment = env; return this; }
	public WorldType type() { return type; }
	public WorldCreator type(WorldType type) { this.type = type; return this; }
	public ChunkGenerator generator() { return generator; }
	public WorldCreator generator(ChunkGenerator generator) { this.generator = generator; return this; }

	/** Names the generator as "plugin" or "plugin:id"; null clears it. */
	public WorldCreator generator(String generator) {
		// Bukkit's generator(String) looks the plugin's generator up at once and sets generator()
		// to it; here only the name is stored and generator() keeps its earlier value.
		this.generatorName = generator;
		return this;
	}

	public String getGeneratorName() { return generatorName; }
	public boolean generateStructures() { return generateStructures; }
	public WorldCreator generateStructures(boolean generate) { this.generateStructures = generate; return this; }

	public World createWorld() {
		return Bukkit.createWorld(this);
	}
}
