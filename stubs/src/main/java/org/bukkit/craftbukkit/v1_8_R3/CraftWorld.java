// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.minecraft.server.v1_8_R3.EntityArrow;
import net.minecraft.server.v1_8_R3.EntityItem;
import net.minecraft.server.v1_8_R3.EntityLiving;

import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftArmorStand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftBat;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftFallingBlock;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftFirework;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftSlime;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftWither;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Wither;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.spigotmc.SpigotWorldConfig;

/**
 * A world held in memory. Its blocks are made chunk by chunk on first use: by the generator's
 * generateBlockSections (then its populators), or without a generator stone below y = 64 and air
 * above. Its entities are those of the NMS world's entity list.
 */
public class CraftWorld implements World {

	private static final String[] GAME_RULES = {"doFireTick", "true", "mobGriefing", "true", "keepInventory", "false",
			"doMobSpawning", "true", "doMobLoot", "true", "doTileDrops", "true", "doEntityDrops", "true",
			"commandBlockOutput", "true", "naturalRegeneration", "true", "doDaylightCycle", "true",
			"logAdminCommands", "true", "showDeathMessages", "true", "randomTickSpeed", "3",
			"sendCommandFeedback", "true", "reducedDebugInfo", "false"};

	/** The living entities the world can make, by Bukkit class. */
	private static final Map<Class<? extends Entity>, BiFunction<CraftServer, EntityLiving, CraftLivingEntity>> LIVING = Map.of(
			ArmorStand.class, CraftArmorStand::new, Slime.class, CraftSlime::new, Wither.class, CraftWither::new, Bat.class, CraftBat::new);

	private final CraftServer server;
	private final String name;
	private final UUID uid;
	private final Environment environment;
	private final long seed;
	private final ChunkGenerator generator;
	private final net.minecraft.server.v1_8_R3.World handle;
	private final File folder;
	private final Map<Long, CraftChunk> chunks = new HashMap<>();
	private final Map<Long, CraftMetadata> blockMetadata = new ConcurrentHashMap<>();
	private final Map<String, String> gameRules = new LinkedHashMap<>();
	private final CraftWorldBorder worldBorder = new CraftWorldBorder();
	private final CraftMetadata metadata = new CraftMetadata();
	private volatile long fullTime;
	private volatile boolean storm;
	private volatile boolean thundering;
	private volatile boolean pvp = true;
	private volatile Difficulty difficulty = Difficulty.NORMAL;
	private volatile boolean keepSpawnInMemory = true;
	private volatile boolean allowMonsters = true;
	private volatile boolean allowAnimals = true;
	private Location spawn;

	CraftWorld(CraftServer server, String name, Environment environment, long seed, ChunkGenerator generator) {
		this.server = server;
		this.name = name;
		// The id comes from the name alone, so two worlds with one name share it; CraftBukkit
		// instead reads the id from uid.dat in the world folder, or makes a random one when there
		// is none.
		this.uid = UUID.nameUUIDFromBytes(("world:" + name).getBytes(StandardCharsets.UTF_8));
		this.environment = environment;
		this.seed = seed;
		this.generator = generator;
		this.handle = new net.minecraft.server.v1_8_R3.World(this, new SpigotWorldConfig(name));
		this.folder = new File(server.getWorldContainer(), name);
		if (!folder.isDirectory() && !folder.mkdirs()) server.getLogger().warning("Could not create the folder of world " + name);
		for (int i = 0; i < GAME_RULES.length; i += 2) gameRules.put(GAME_RULES[i], GAME_RULES[i + 1]);
		Location fixed = generator == null ? null : generator.getFixedSpawnLocation(this, new Random(seed));
		if (fixed != null) {
			this.spawn = fixed.clone();
			this.spawn.setWorld(this);
		}
	}

	public net.minecraft.server.v1_8_R3.World getHandle() {
		return handle;
	}

	public CraftServer getServer() {
		return server;
	}

	/** The protocol's dimension id: -1 nether, 0 overworld, 1 end. */
	public int getDimension() {
		return environment == Environment.NETHER ? -1 : environment == Environment.THE_END ? 1 : 0;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public long getSeed() {
		return seed;
	}

	public ChunkGenerator getGenerator() {
		return generator;
	}

	/** One tick: the clock moves on (with doDaylightCycle) and the entities age. */
	void tick() {
		if (Boolean.parseBoolean(getGameRuleValue("doDaylightCycle"))) fullTime++;
		for (Entity entity : getEntities()) {
			if (entity instanceof CraftEntity craftEntity) craftEntity.tick();
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUID() {
		return uid;
	}

	// ---- blocks and chunks ----

	@Override
	public synchronized CraftChunk getChunkAt(int x, int z) {
		// Chunks live only in this map and are never unloaded or saved, whereas CraftBukkit first
		// tries to load a chunk from the world's region files and generates it only when none is
		// stored.
		long key = (long) x << 32 | (z & 0xFFFFFFFFL);
		CraftChunk chunk = chunks.get(key);
		if (chunk != null) return chunk;
		chunk = new CraftChunk(this, x, z);
		Random random = new Random(seed);
		random.setSeed(x * 341873128712L + z * 132897987541L);
		if (generator != null) {
			chunk.fill(generator.generateBlockSections(this, random, x, z, new Biomes()));
		} else {
			// Without a generator only stone below y = 64 is set, where CraftBukkit would use the
			// environment's own generator and make full terrain.
			for (int bx = 0; bx < 16; bx++) {
				for (int bz = 0; bz < 16; bz++) {
					for (int y = 0; y < 64; y++) chunk.set(bx, y, bz, Material.STONE.getId(), (byte) 0);
				}
			}
		}
		chunks.put(key, chunk);
		if (generator != null) {
			for (BlockPopulator populator : generator.getDefaultPopulators(this)) populator.populate(this, random, chunk);
		}
		return chunk;
	}

	public synchronized boolean isChunkLoaded(int x, int z) {
		return chunks.containsKey((long) x << 32 | (z & 0xFFFFFFFFL));
	}

	public void loadChunk(int x, int z) {
		getChunkAt(x, z);
	}

	/** The chunk is made at once; the callback gets it on the main thread at the next tick. */
	@Override
	public void getChunkAtAsync(int x, int z, ChunkLoadCallback callback) {
		CraftChunk chunk = getChunkAt(x, z);
		server.runNextTick(() -> callback.onLoad(chunk));
	}

	@Override
	public CraftBlock getBlockAt(int x, int y, int z) {
		return new CraftBlock(this, x, y, z);
	}

	public int getBlockTypeIdAt(int x, int y, int z) {
		return getChunkAt(x >> 4, z >> 4).getTypeId(x, y, z);
	}

	public byte getBlockDataAt(int x, int y, int z) {
		return getChunkAt(x >> 4, z >> 4).getData(x, y, z);
	}

	/** Sets a block's id and data; false if nothing changed. */
	public boolean setBlock(int x, int y, int z, int typeId, byte data) {
		return getChunkAt(x >> 4, z >> 4).set(x, y, z, typeId, data);
	}

	/** The metadata store of the block at x, y, z. */
	public CraftMetadata getBlockMetadata(int x, int y, int z) {
		long key = ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
		return blockMetadata.computeIfAbsent(key, k -> new CraftMetadata());
	}

	@Override
	public int getHighestBlockYAt(int x, int z) {
		return getChunkAt(x >> 4, z >> 4).getHighestY(x, z);
	}

	@Override
	public int getMaxHeight() {
		return 256;
	}

	// ---- entities ----

	public List<Entity> getEntities() {
		List<Entity> result = new ArrayList<>();
		synchronized (handle.entityList) {
			for (net.minecraft.server.v1_8_R3.Entity entity : handle.entityList) {
				Entity bukkit = entity.getBukkitEntity();
				if (bukkit != null) result.add(bukkit);
			}
		}
		return result;
	}

	/** The entity with this id in this world, or null. */
	public Entity getEntityById(int id) {
		for (Entity entity : getEntities()) {
			if (entity.getEntityId() == id) return entity;
		}
		return null;
	}

	@Override
	public List<Player> getPlayers() {
		List<Player> result = new ArrayList<>();
		for (Entity entity : getEntities()) {
			if (entity instanceof Player player) result.add(player);
		}
		return result;
	}

	@Override
	public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
		List<Entity> result = new ArrayList<>();
		for (Entity entity : getEntities()) {
			Location at = entity.getLocation();
			// An entity counts here by its location point alone; CraftBukkit tests each entity's
			// bounding box against the box around the location, so a large entity just outside
			// these ranges can be found there but not here.
			if (Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
				result.add(entity);
			}
		}
		return result;
	}

	/**
	 * Makes, without adding it to the world, the NMS entity of a Bukkit entity class at the location;
	 * its getBukkitEntity() is the matching Craft entity.
	 */
	public net.minecraft.server.v1_8_R3.Entity createEntity(Location location, Class<? extends Entity> clazz) {
		if (clazz == null) throw new IllegalArgumentException("Entity class cannot be null");
		double x = location.getX();
		double y = location.getY();
		double z = location.getZ();
		net.minecraft.server.v1_8_R3.Entity entity;
		if (Arrow.class.isAssignableFrom(clazz)) {
			entity = new EntityArrow(handle, x, y, z);
		} else if (Item.class.isAssignableFrom(clazz)) {
			entity = new EntityItem(handle, x, y, z, new net.minecraft.server.v1_8_R3.ItemStack(Material.STONE.getId(), 1, 0));
		} else if (Firework.class.isAssignableFrom(clazz)) {
			entity = new net.minecraft.server.v1_8_R3.Entity(handle);
			entity.setBukkitEntity(new CraftFirework(server, entity));
		} else if (FallingBlock.class.isAssignableFrom(clazz)) {
			entity = fallingBlock(Material.SAND, (byte) 0);
		} else {
			entity = null;
			for (Map.Entry<Class<? extends Entity>, BiFunction<CraftServer, EntityLiving, CraftLivingEntity>> kind : LIVING.entrySet()) {
				if (kind.getKey().isAssignableFrom(clazz)) {
					EntityLiving living = new EntityLiving(handle);
					living.setBukkitEntity(kind.getValue().apply(server, living));
					entity = living;
				}
			}
			// Only arrows, items, fireworks, falling blocks and the four LIVING kinds can be made
			// in this stub; CraftBukkit also makes most other spawnable classes, such as other
			// mobs.
			if (entity == null) throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
		}
		entity.setPosition(x, y, z);
		((CraftEntity) entity.getBukkitEntity()).setRotation(location.getYaw(), location.getPitch());
		return entity;
	}

	/** Makes an entity of the class at the location and adds it to this world. */
	public <T extends Entity> T spawn(Location location, Class<T> clazz) {
		net.minecraft.server.v1_8_R3.Entity entity = createEntity(location, clazz);
		handle.addEntity(entity);
		return clazz.cast(entity.getBukkitEntity());
	}

	@Override
	public Entity spawnEntity(Location loc, EntityType type) {
		if (type == null || !type.isSpawnable()) throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
		return spawn(loc, type.getEntityClass());
	}

	@Override
	public Item dropItem(Location location, ItemStack item) {
		Item dropped = spawn(location, Item.class);
		dropped.setItemStack(item);
		return dropped;
	}

	/** The stand-in drops the item right at the location, with no random offset. */
	@Override
	public Item dropItemNaturally(Location location, ItemStack item) {
		return dropItem(location, item);
	}

	private net.minecraft.server.v1_8_R3.Entity fallingBlock(Material material, byte data) {
		net.minecraft.server.v1_8_R3.Entity entity = new net.minecraft.server.v1_8_R3.Entity(handle);
		entity.setBukkitEntity(new CraftFallingBlock(server, entity, material, data));
		return entity;
	}

	@Override
	@Deprecated
	public FallingBlock spawnFallingBlock(Location location, Material material, byte data) {
		net.minecraft.server.v1_8_R3.Entity entity = fallingBlock(material, data);
		entity.setPosition(location.getX(), location.getY(), location.getZ());
		handle.addEntity(entity);
		return (FallingBlock) entity.getBukkitEntity();
	}

	// ---- settings ----

	@Override
	public synchronized Location getSpawnLocation() {
		// With no stored spawn the stub picks the top of column 0, 0; CraftBukkit returns the
		// spawn point kept in the world data.
		if (spawn == null) spawn = new Location(this, 0, getHighestBlockYAt(0, 0), 0);
		return spawn.clone();
	}

	@Override
	public synchronized boolean setSpawnLocation(int x, int y, int z) {
		Location old = getSpawnLocation();
		spawn = new Location(this, x, y, z, old.getYaw(), old.getPitch());
		return true;
	}

	@Override
	public long getTime() {
		return fullTime % 24000L;
	}

	/** Sets the time of day, moving the clock forwards. */
	@Override
	public void setTime(long time) {
		long margin = (time - getFullTime()) % 24000L;
		if (margin < 0) margin += 24000L;
		setFullTime(getFullTime() + margin);
	}

	@Override
	public long getFullTime() {
		return fullTime;
	}

	@Override
	public void setFullTime(long time) {
		// Only the clock changes here, whereas CraftBukkit also sends the new time to every player
		// in the world at once.
		fullTime = time;
	}

	public boolean hasStorm() {
		return storm;
	}

	/** Changes the weather unless the WeatherChangeEvent is cancelled. */
	@Override
	public void setStorm(boolean hasStorm) {
		if (hasStorm == storm) return;
		if (server.callEvent(new WeatherChangeEvent(this, hasStorm)).isCancelled()) return;
		storm = hasStorm;
	}

	public boolean isThundering() {
		return thundering;
	}

	@Override
	public void setThundering(boolean thundering) {
		// The flag is set directly and no ThunderChangeEvent is fired, whereas CraftBukkit calls
		// that event and keeps the old value when it is cancelled.
		this.thundering = thundering;
	}

	public boolean getPVP() {
		return pvp;
	}

	@Override
	public void setPVP(boolean pvp) {
		this.pvp = pvp;
	}

	@Override
	public File getWorldFolder() {
		return folder;
	}

	@Override
	public CraftWorldBorder getWorldBorder() {
		return worldBorder;
	}

	/** The rule's value, or null for a rule that does not exist. */
	@Override
	public synchronized String getGameRuleValue(String rule) {
		return rule == null ? null : gameRules.get(rule);
	}

	@Override
	public synchronized boolean setGameRuleValue(String rule, String value) {
		if (rule == null || value == null || !gameRules.containsKey(rule)) return false;
		gameRules.put(rule, value);
		return true;
	}

	public synchronized String[] getGameRules() {
		return gameRules.keySet().toArray(new String[0]);
	}

	public Difficulty getDifficulty() {
		return difficulty;
	}

	@Override
	public void setDifficulty(Difficulty difficulty) {
		this.difficulty = difficulty;
	}

	public boolean getKeepSpawnInMemory() {
		return keepSpawnInMemory;
	}

	@Override
	public void setKeepSpawnInMemory(boolean keepLoaded) {
		keepSpawnInMemory = keepLoaded;
	}

	public boolean getAllowMonsters() {
		return allowMonsters;
	}

	public boolean getAllowAnimals() {
		return allowAnimals;
	}

	@Override
	public void setSpawnFlags(boolean allowMonsters, boolean allowAnimals) {
		this.allowMonsters = allowMonsters;
		this.allowAnimals = allowAnimals;
	}

	// ---- metadata ----

	@Override
	public void setMetadata(String metadataKey, MetadataValue newMetadataValue) {
		metadata.setMetadata(metadataKey, newMetadataValue);
	}

	@Override
	public List<MetadataValue> getMetadata(String metadataKey) {
		return metadata.getMetadata(metadataKey);
	}

	@Override
	public boolean hasMetadata(String metadataKey) {
		return metadata.hasMetadata(metadataKey);
	}

	@Override
	public void removeMetadata(String metadataKey, Plugin owningPlugin) {
		metadata.removeMetadata(metadataKey, owningPlugin);
	}

	@Override
	public String toString() {
		return "CraftWorld{name=" + name + "}";
	}

	/** Biome ids of a chunk being generated (all plains, id 1, unless the generator sets them). */
	private static final class Biomes implements ChunkGenerator.BiomeGrid {

		private final int[] ids = new int[256];

		Biomes() {
			java.util.Arrays.fill(ids, 1);
		}

		@Override
		public int getBiomeId(int x, int z) {
			return ids[(z & 15) << 4 | (x & 15)];
		}

		@Override
		public void setBiomeId(int x, int z, int biomeId) {
			ids[(z & 15) << 4 | (x & 15)] = biomeId;
		}
	}
}
