// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.Metadatable;

public interface World extends Metadatable {

	String getName();

	UUID getUID();

	Block getBlockAt(int x, int y, int z);

	int getHighestBlockYAt(int x, int z);

	Chunk getChunkAt(int x, int z);

	/** Server fork: loads the chunk off the main thread, then calls back on the main thread. */
	void getChunkAtAsync(int x, int z, ChunkLoadCallback callback);

	List<Player> getPlayers();

	Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

	Entity spawnEntity(Location loc, EntityType type);

	Item dropItem(Location location, ItemStack item);

	Item dropItemNaturally(Location location, ItemStack item);

	@Deprecated
	FallingBlock spawnFallingBlock(Location location, Material material, byte data);

	Location getSpawnLocation();

	boolean setSpawnLocation(int x, int y, int z);

	long getTime();

	void setTime(long time);

	long getFullTime();

	void setFullTime(long time);

	void setStorm(boolean hasStorm);

	void setThundering(boolean thundering);

	void setPVP(boolean pvp);

	int getMaxHeight();

	File getWorldFolder();

	WorldBorder getWorldBorder();

	String getGameRuleValue(String rule);

	boolean setGameRuleValue(String rule, String value);

	void setDifficulty(Difficulty difficulty);

	void setKeepSpawnInMemory(boolean keepLoaded);

	void setSpawnFlags(boolean allowMonsters, boolean allowAnimals);

	/** Server fork: receives the chunk given by getChunkAtAsync. */
	interface ChunkLoadCallback {

		void onLoad(Chunk chunk);
	}

	enum Environment {
		NORMAL(0), NETHER(-1), THE_END(1);

		/**
		 * Bukkit's Environment exposes this through getId() and getEnvironment(int); in this stub
		 * nothing reads it.
		 */
		private final int id;

		Environment(int id) {
			this.id = id;
		}
	}
}
