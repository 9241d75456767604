// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3;

import com.comphenix.packetwrapper.WrapperPlayServerLogin;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.mojang.authlib.GameProfile;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.minecraft.server.v1_8_R3.Entity;
import net.minecraft.server.v1_8_R3.EntityArrow;
import net.minecraft.server.v1_8_R3.EntityItem;
import net.minecraft.server.v1_8_R3.EntityLiving;
import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftArrow;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftItem;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_8_R3.scheduler.CraftScheduler;
import org.bukkit.craftbukkit.v1_8_R3.scoreboard.CraftScoreboard;
import org.bukkit.craftbukkit.v1_8_R3.scoreboard.CraftScoreboardManager;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.StandardMessenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.spigotmc.SpigotConfig;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

import us.myles.ViaVersion.api.BukkitViaAPI;
import us.myles.ViaVersion.api.Via;

/**
 * The stand-in server. {@link #start(File)} runs it in a folder: on its own main thread ("Server
 * thread") it loads the host's plugins (ProtocolLib, ViaVersion), plugins/*.jar and the plugin.yml
 * files of the class path, makes the world "world", enables the plugins, then ticks 20 times a
 * second. The harness methods (join, quit, chat, console, move, clientPacket ...) act as clients and
 * the console do, and return once the server handled them.
 */
public final class CraftServer implements Server {

	private static final long TICK_NANOS = 50_000_000L;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneId.systemDefault());

	private final File folder;
	private final ClassLoader classPathLoader;
	private final Logger logger = createLogger();
	private final SimpleCommandMap commandMap = new SimpleCommandMap(this);
	private final SimplePluginManager plugins = new SimplePluginManager(this, commandMap);
	/** What getPluginManager() returns; not final, as the project's DebugTool swaps it by reflection. */
	private PluginManager pluginManager = plugins;
	private final CraftScheduler scheduler = new CraftScheduler();
	private final StandardMessenger messenger = new StandardMessenger();
	private final CraftScoreboardManager scoreboardManager = new CraftScoreboardManager();
	private final CraftConsoleCommandSender console = new CraftConsoleCommandSender(this);
	private final MinecraftServer minecraftServer = new MinecraftServer();
	private final List<CraftWorld> worlds = new CopyOnWriteArrayList<>();
	private final List<CraftPlayer> players = new CopyOnWriteArrayList<>();
	private final Set<UUID> operators = Collections.synchronizedSet(new HashSet<>());
	private final Set<UUID> whitelisted = Collections.synchronizedSet(new HashSet<>());
	private final Set<UUID> seen = Collections.synchronizedSet(new HashSet<>());
	private final BlockingQueue<FutureTask<?>> mainQueue = new LinkedBlockingQueue<>();
	private final ExecutorService chatExecutor = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "Async Chat Thread");
		thread.setDaemon(true);
		return thread;
	});
	private final Thread mainThread = new Thread(this::run, "Server thread");
	private final AtomicBoolean stopping = new AtomicBoolean();
	private final CountDownLatch ready = new CountDownLatch(1);
	private final CountDownLatch stopped = new CountDownLatch(1);
	private final Object tickLock = new Object();
	private volatile boolean running = true;
	private volatile long currentTick;
	private volatile Throwable startFailure;
	private volatile boolean whitelist;
	private volatile int maxPlayers = 20;
	/**
	 * Fixed values in this stub; CraftServer reads the address, port and view distance from
	 * server.properties.
	 */
	private final String ip = "";
	private final int port = 25565;
	private final int viewDistance = 10;

	private CraftServer(File folder) {
		this.folder = folder.getAbsoluteFile();
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		this.classPathLoader = context != null ? context : CraftServer.class.getClassLoader();
		Bukkit.setServer(this);
		minecraftServer.setShutdownAction(this::shutdown);
		Entity.bukkitEntityFactory = this::bukkitEntityOf;
		ProtocolLibrary.serverPacketSink = (player, packet) -> {
			if (player instanceof CraftPlayer craftPlayer) craftPlayer.receivePacket(packet);
		};
		ProtocolLibrary.clientPacketSink = (player, packet) -> {
			if (player instanceof CraftPlayer craftPlayer) callSync(() -> craftPlayer.handleClientPacket(packet));
		};
		Via.sink = (uuid, line) -> {
			if (getPlayer(uuid) instanceof CraftPlayer craftPlayer) craftPlayer.receive("via", line);
		};
		CraftScoreboard.changeListener = this::scoreboardChanged;
		commandMap.register("minecraft", new BukkitCommand("stop", "Stops the server", "/stop", new ArrayList<>()) {
			{
				setPermission("bukkit.command.stop");
			}

			@Override
			public boolean execute(CommandSender sender, String label, String[] args) {
				if (testPermission(sender)) shutdown();
				return true;
			}
		});
	}

	/**
	 * Starts a server whose folder (worlds, plugins/) is the given one and returns once its plugins
	 * are enabled. Relative paths the plugins use resolve against the process's working directory,
	 * so the folder is normally that directory.
	 */
	public static CraftServer start(File folder) {
		CraftServer server = new CraftServer(folder);
		server.mainThread.setDaemon(true);
		server.mainThread.start();
		try {
			server.ready.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException("Interrupted while the server started", e);
		}
		if (server.startFailure != null) throw new IllegalStateException("The server could not start", server.startFailure);
		return server;
	}

	private void run() {
		try {
			startUp();
		} catch (Throwable t) {
			startFailure = t;
			logger.log(Level.SEVERE, "Encountered an unexpected exception while starting", t);
			running = false;
		} finally {
			ready.countDown();
		}
		long nextTick = System.nanoTime();
		long section = nextTick;
		while (running) {
			currentTick++;
			guarded("running queued tasks", this::runQueued);
			guarded("running the scheduler", () -> scheduler.mainThreadHeartbeat(currentTick));
			for (CraftWorld world : worlds) guarded("ticking " + world.getName(), world::tick);
			for (CraftPlayer player : players) guarded("updating the trackers of " + player.getName(), () -> player.updateTrackers(players));
			synchronized (tickLock) {
				tickLock.notifyAll();
			}
			if (currentTick % 20 == 0) {
				long now = System.nanoTime();
				// Spigot takes a sample every 100 ticks for these weights and does not cap it at
				// 20, so here, sampling every 20 ticks, the three averages follow changes about
				// five times faster than Spigot's.
				double tps = Math.min(20.0D, 1.0E9D / (now - section) * 20.0D);
				section = now;
				double[] recent = minecraftServer.recentTps;
				recent[0] = recent[0] * 0.92D + tps * 0.08D;
				recent[1] = recent[1] * 0.9835D + tps * 0.0165D;
				recent[2] = recent[2] * 0.9945D + tps * 0.0055D;
			}
			nextTick += TICK_NANOS;
			long wait = nextTick - System.nanoTime();
			if (wait > 0) {
				LockSupport.parkNanos(wait);
			} else if (wait < -40 * TICK_NANOS) {
				logger.warning("Can't keep up! Did the system time change, or is the server overloaded? Running " + (-wait / 1_000_000L) + "ms behind, skipping " + (-wait / TICK_NANOS) + " tick(s)");
				nextTick = System.nanoTime();
			}
		}
		FutureTask<?> left;
		while ((left = mainQueue.poll()) != null) left.cancel(false);
		synchronized (tickLock) {
			tickLock.notifyAll();
		}
		stopped.countDown();
	}

	private void guarded(String what, Runnable job) {
		try {
			job.run();
		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Error while " + what, t);
		}
	}

	private void startUp() throws Exception {
		long start = System.nanoTime();
		logger.info("Starting minecraft server version 1.8.8 (" + getVersion() + ")");
		File pluginsFolder = new File(folder, "plugins");
		if (!pluginsFolder.isDirectory() && !pluginsFolder.mkdirs()) throw new IllegalStateException("Cannot create " + pluginsFolder);
		plugins.setPluginsDirectory(pluginsFolder);
		// ProtocolLib and ViaVersion are part of the host here: their classes come with the server.
		URL hostClasses = ProtocolLibrary.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader hostLoader = new URLClassLoader(new URL[]{hostClasses}, CraftServer.class.getClassLoader());
		plugins.loadPlugin(new PluginDescriptionFile("ProtocolLib", "4.4.0-stand-in", HostPlugin.class.getName()), hostLoader);
		plugins.loadPlugin(new PluginDescriptionFile("ViaVersion", "3.2.1-stand-in", HostPlugin.class.getName()), hostLoader);
		plugins.loadPlugins(pluginsFolder);
		plugins.loadClassPathPlugins(classPathLoader);
		createWorld(new WorldCreator("world"));
		for (Plugin plugin : plugins.getPlugins()) plugins.enablePlugin(plugin);
		logger.info(String.format("Done (%.3fs)! For help, type \"help\" or \"?\"", (System.nanoTime() - start) / 1.0E9D));
	}

	/** The host's own plugins (ProtocolLib, ViaVersion): their code is the server's, they do nothing more. */
	public static final class HostPlugin extends JavaPlugin {
	}

	private static Logger createLogger() {
		Logger logger = Logger.getLogger("Minecraft");
		logger.setUseParentHandlers(false);
		for (Handler handler : logger.getHandlers()) logger.removeHandler(handler);
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				if (isLoggable(record)) print(getFormatter().format(record));
			}

			@Override
			public void flush() {
				System.out.flush();
			}

			@Override
			public void close() {
			}
		};
		handler.setFormatter(new Formatter() {
			@Override
			public String format(LogRecord record) {
				Level level = record.getLevel();
				String name = level == Level.SEVERE ? "ERROR" : level == Level.WARNING ? "WARN" : level.getName();
				StringBuilder line = new StringBuilder("[").append(TIME.format(Instant.ofEpochMilli(record.getMillis())))
						.append(' ').append(name).append("]: ").append(formatMessage(record));
				if (record.getThrown() != null) {
					StringWriter trace = new StringWriter();
					record.getThrown().printStackTrace(new PrintWriter(trace));
					line.append(System.lineSeparator()).append(trace.toString().stripTrailing());
				}
				return line.toString();
			}
		});
		logger.addHandler(handler);
		logger.setLevel(Level.INFO);
		return logger;
	}

	/** Prints one line to standard output, not interleaved with other lines. */
	public static void print(String line) {
		synchronized (System.out) {
			System.out.println(line);
		}
	}

	// ---- main thread ----

	private void runQueued() {
		for (int i = mainQueue.size(); i > 0; i--) {
			FutureTask<?> task = mainQueue.poll();
			if (task == null) break;
			task.run();
		}
	}

	/** Runs the task on the main thread (at once when called there) and returns its result. */
	public <T> T callSync(Callable<T> task) {
		FutureTask<T> future = new FutureTask<>(task);
		if (isPrimaryThread()) {
			future.run();
		} else {
			if (!running) throw new IllegalStateException("The server is stopped");
			mainQueue.add(future);
		}
		try {
			return future.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException("Interrupted while waiting for the main thread", e);
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException runtime) throw runtime;
			if (cause instanceof Error error) throw error;
			throw new IllegalStateException(cause);
		}
	}

	/** Runs the task on the main thread and waits for it. */
	public void runSync(Runnable task) {
		callSync(() -> {
			task.run();
			return null;
		});
	}

	/** Runs the task on the main thread at the start of the next tick, without waiting. */
	public void runNextTick(Runnable task) {
		mainQueue.add(new FutureTask<>(task, null));
	}

	/** Waits (off the main thread) until the given number of ticks has passed. */
	public void waitTicks(int ticks) {
		if (isPrimaryThread()) throw new IllegalStateException("Cannot wait for ticks on the main thread");
		long target = currentTick + ticks;
		synchronized (tickLock) {
			while (running && currentTick < target) {
				try {
					tickLock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/** The number of ticks since the start. */
	public long getCurrentTick() {
		return currentTick;
	}

	/** Waits until the server has stopped. */
	public void awaitStop() throws InterruptedException {
		stopped.await();
	}

	public boolean isRunning() {
		return running;
	}

	public <T extends Event> T callEvent(T event) {
		getPluginManager().callEvent(event);
		return event;
	}

	// ---- what clients and the console do ----

	/** The UUID the server gives a player in offline mode. */
	public static UUID offlineUuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	/** A player connects with the offline UUID of the name and no login data; null if refused. */
	public CraftPlayer join(String name) {
		return join(name, offlineUuid(name), null);
	}

	/**
	 * A player connects: PlayerLoginEvent (a refusal is printed and ends the join), then
	 * PlayerSpawnLocationEvent, the LOGIN packet, PlayerJoinEvent. Returns the player, or null if refused.
	 */
	public CraftPlayer join(String name, UUID uuid, byte[] customLoginData) {
		return callSync(() -> {
			if (getPlayerExact(name) != null) throw new IllegalStateException(name + " is already online");
			CraftWorld world = worlds.get(0);
			CraftPlayer player = new CraftPlayer(this, world, new GameProfile(uuid, name), customLoginData);
			InetAddress address = InetAddress.getLoopbackAddress();
			PlayerLoginEvent login = new PlayerLoginEvent(player, "localhost", address, address);
			if (whitelist && !operators.contains(uuid) && !whitelisted.contains(uuid)) {
				login.disallow(PlayerLoginEvent.Result.KICK_WHITELIST, "You are not white-listed on this server!");
			} else if (players.size() >= maxPlayers) {
				login.disallow(PlayerLoginEvent.Result.KICK_FULL, "The server is full!");
			}
			player.setLoginEvent(login);
			callEvent(login);
			player.setLoginEvent(null);
			if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
				player.receive("kick", login.getKickMessage());
				logger.info(name + " lost connection: " + ChatColor.stripColor(login.getKickMessage()));
				return null;
			}
			// Known before the spawn event, as the real server reads it from the player's data file.
			player.setPlayedBefore(!seen.add(uuid));
			PlayerSpawnLocationEvent spawn = callEvent(new PlayerSpawnLocationEvent(player, world.getSpawnLocation()));
			player.placeAt(spawn.getSpawnLocation());
			WrapperPlayServerLogin packet = new WrapperPlayServerLogin();
			packet.setEntityID(player.getEntityId());
			packet.setDimension(((CraftWorld) player.getWorld()).getDimension());
			packet.sendPacket(player);
			players.add(player);
			logger.info(name + "[/" + address.getHostAddress() + ":" + port + "] logged in with entity id " + player.getEntityId()
					+ " at ([" + player.getWorld().getName() + "]" + player.getLocation().getX() + ", " + player.getLocation().getY() + ", " + player.getLocation().getZ() + ")");
			PlayerJoinEvent join = callEvent(new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game."));
			if (join.getJoinMessage() != null && !join.getJoinMessage().isEmpty()) broadcastMessage(join.getJoinMessage());
			((CraftWorld) player.getWorld()).getHandle().addEntity(player.getHandle());
			return player;
		});
	}

	private CraftPlayer online(String name) {
		Player player = getPlayerExact(name);
		if (player == null) throw new IllegalArgumentException(name + " is not online");
		return (CraftPlayer) player;
	}

	/** A player leaves; false if no such player is online. */
	public boolean quit(String name) {
		return callSync(() -> {
			Player player = getPlayerExact(name);
			if (player == null) return false;
			disconnect((CraftPlayer) player, ChatColor.YELLOW + player.getName() + " left the game.", "Disconnected");
			return true;
		});
	}

	/** Takes the player off the server: its inventory closes, PlayerQuitEvent, then removal. */
	public void disconnect(CraftPlayer player, String quitMessage, String reason) {
		runSync(() -> {
			if (!players.contains(player)) return;
			logger.info(player.getName() + " lost connection: " + ChatColor.stripColor(reason));
			player.closeInventory();
			PlayerQuitEvent quit = callEvent(new PlayerQuitEvent(player, quitMessage));
			players.remove(player);
			player.getHandle().world.removeEntity(player.getHandle());
			if (quit.getQuitMessage() != null && !quit.getQuitMessage().isEmpty()) broadcastMessage(quit.getQuitMessage());
		});
	}

	/**
	 * A player types a line: "/..." is a command (PlayerCommandPreprocessEvent on the main thread,
	 * then dispatch), anything else is chat (AsyncPlayerChatEvent off the main thread, then the
	 * formatted line to its recipients). Returns once handled.
	 */
	public void chat(String name, String message) {
		CraftPlayer player = callSync(() -> online(name));
		if (message.startsWith("/")) {
			runSync(() -> playerCommand(player, message));
			return;
		}
		try {
			chatExecutor.submit(() -> {
				AsyncPlayerChatEvent event = callEvent(new AsyncPlayerChatEvent(true, player, message, new HashSet<>(players)));
				if (event.isCancelled()) return;
				String line = String.format(event.getFormat(), event.getPlayer().getDisplayName(), event.getMessage());
				logger.info(ChatColor.stripColor(line));
				for (Player recipient : event.getRecipients()) recipient.sendMessage(line);
			}).get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			logger.log(Level.SEVERE, "Error while handling chat of " + name, e.getCause());
		}
	}

	private void playerCommand(CraftPlayer player, String line) {
		PlayerCommandPreprocessEvent event = callEvent(new PlayerCommandPreprocessEvent(player, line, new HashSet<>(players)));
		if (event.isCancelled()) return;
		logger.info(event.getPlayer().getName() + " issued server command: " + event.getMessage());
		runCommand(event.getPlayer(), event.getMessage().substring(1));
	}

	/** A console line: ServerCommandEvent, then dispatch. Returns once handled. */
	public void console(String line) {
		runSync(() -> {
			ServerCommandEvent event = callEvent(new ServerCommandEvent(console, line));
			if (!event.isCancelled()) runCommand(console, event.getCommand());
		});
	}

	private void runCommand(CommandSender sender, String line) {
		try {
			dispatchCommand(sender, line);
		} catch (CommandException e) {
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			logger.log(Level.SEVERE, "Command exception: " + line, e.getCause() != null ? e.getCause() : e);
		}
	}

	/** A player walks to x, y, z: PlayerMoveEvent, then the move (to where the event ends) unless cancelled. */
	public boolean move(String name, double x, double y, double z) {
		return callSync(() -> online(name).walkTo(x, y, z));
	}

	/** A player's client sends a plugin message on the channel. */
	public void pluginMessage(String name, String channel, byte[] message) {
		runSync(() -> messenger.dispatchIncomingMessage(online(name), channel, message));
	}

	/**
	 * Sets the protocol version ViaVersion reports for a player's client; for a player not online,
	 * the version of the client it will join with (offline UUID of the name).
	 */
	public void setProtocolVersion(String name, int version) {
		Player player = callSync(() -> getPlayerExact(name));
		((BukkitViaAPI) Via.getAPI()).setPlayerVersion(player != null ? player.getUniqueId() : offlineUuid(name), version);
	}

	/**
	 * A player's client sends a packet: it passes ProtocolLib's receiving listeners on the calling
	 * thread, then, unless cancelled, the server handles it on the main thread.
	 */
	public void clientPacket(String name, PacketContainer packet) {
		CraftPlayer player = callSync(() -> online(name));
		ProtocolLibrary.getProtocolManager().recieveClientPacket(player, packet);
	}

	// ---- hooks ----

	private org.bukkit.entity.Entity bukkitEntityOf(Entity entity) {
		if (entity instanceof EntityArrow arrow) return new CraftArrow(this, arrow);
		if (entity instanceof EntityItem item) return new CraftItem(this, item);
		if (entity instanceof EntityLiving living) return new CraftLivingEntity(this, living, EntityType.UNKNOWN);
		return new CraftEntity(this, entity, EntityType.UNKNOWN);
	}

	private void scoreboardChanged(String line) {
		String[] parts = line.split(" ", 2);
		if (!parts[0].startsWith("board=")) return;
		int id = Integer.parseInt(parts[0].substring("board=".length()));
		for (CraftPlayer player : players) {
			if (player.getScoreboard().getId() == id) player.receive("scoreboard", line);
		}
	}

	// ---- worlds ----

	@Override
	public List<World> getWorlds() {
		return new ArrayList<>(worlds);
	}

	public World getWorld(String name) {
		for (CraftWorld world : worlds) {
			if (world.getName().equalsIgnoreCase(name)) return world;
		}
		return null;
	}

	public World getWorld(UUID uid) {
		for (CraftWorld world : worlds) {
			if (world.getUID().equals(uid)) return world;
		}
		return null;
	}

	/**
	 * Makes the world (or returns the loaded one of that name). A generator named "plugin" or
	 * "plugin:id" comes from that plugin's getDefaultWorldGenerator(worldName, id).
	 */
	@Override
	public World createWorld(WorldCreator creator) {
		return callSync(() -> {
			World loaded = getWorld(creator.name());
			if (loaded != null) return loaded;
			ChunkGenerator generator = creator.generator();
			if (generator == null && creator.getGeneratorName() != null) {
				generator = generatorFor(creator.name(), creator.getGeneratorName());
			}
			CraftWorld world = new CraftWorld(this, creator.name(), creator.environment(), creator.seed(), generator);
			worlds.add(world);
			logger.info("Preparing start region for level " + (worlds.size() - 1) + " (Seed: " + creator.seed() + ")");
			// CraftServer calls WorldInitEvent and prepares the spawn area before WorldLoadEvent;
			// this stub calls WorldLoadEvent only.
			callEvent(new WorldLoadEvent(world));
			return world;
		});
	}

	private ChunkGenerator generatorFor(String world, String name) {
		String[] split = name.split(":", 2);
		String id = split.length > 1 ? split[1] : null;
		Plugin plugin = getPluginManager().getPlugin(split[0]);
		if (plugin == null) {
			logger.severe("Could not set generator for world '" + world + "': Plugin '" + split[0] + "' does not exist");
		} else if (!plugin.isEnabled()) {
			logger.severe("Could not set generator for world '" + world + "': Plugin '" + plugin.getDescription().getFullName() + "' is not enabled yet (is it load:STARTUP?)");
		} else {
			return plugin.getDefaultWorldGenerator(world, id);
		}
		return null;
	}

	/** Unloads a world that has no players (not the first one): WorldUnloadEvent, unless cancelled. */
	public boolean unloadWorld(World world, boolean save) {
		return callSync(() -> {
			// save is ignored in this stub; CraftServer saves the world first when it is true.
			if (world == null || worlds.indexOf(world) <= 0 || !world.getPlayers().isEmpty()) return false;
			if (callEvent(new WorldUnloadEvent(world)).isCancelled()) return false;
			return worlds.remove(world);
		});
	}

	@Override
	public File getWorldContainer() {
		return folder;
	}

	// ---- Server ----

	@Override
	public String getVersion() {
		// A fixed string here; CraftServer builds it from its jar's implementation version.
		return "git-Spigot-stand-in (MC: 1.8.8)";
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return Collections.unmodifiableList(players);
	}

	@Override
	public int getMaxPlayers() {
		return maxPlayers;
	}

	public void setMaxPlayers(int maxPlayers) {
		this.maxPlayers = maxPlayers;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public int getViewDistance() {
		return viewDistance;
	}

	@Override
	public String getIp() {
		return ip;
	}

	@Override
	public boolean hasWhitelist() {
		return whitelist;
	}

	public void setWhitelist(boolean value) {
		// Kept in memory only; CraftServer also stores the setting in server.properties.
		whitelist = value;
	}

	public void setWhitelisted(UUID uuid, boolean value) {
		if (value) whitelisted.add(uuid);
		else whitelisted.remove(uuid);
	}

	public boolean isOperator(UUID uuid) {
		return operators.contains(uuid);
	}

	public void setOperator(UUID uuid, boolean value) {
		if (value) operators.add(uuid);
		else operators.remove(uuid);
	}

	@Override
	public int broadcastMessage(String message) {
		// Unlike CraftServer, which sends to every sender holding bukkit.broadcast.user and counts
		// the console among them, this stub sends to all players whatever their permissions and
		// counts players only.
		int count = 0;
		for (CraftPlayer player : players) {
			player.sendMessage(message);
			count++;
		}
		console.sendMessage(message);
		return count;
	}

	@Override
	@Deprecated
	public Player getPlayer(String name) {
		Player found = getPlayerExact(name);
		if (found != null) return found;
		String lower = name.toLowerCase();
		int delta = Integer.MAX_VALUE;
		for (Player player : players) {
			if (player.getName().toLowerCase().startsWith(lower) && player.getName().length() - lower.length() < delta) {
				found = player;
				delta = player.getName().length() - lower.length();
			}
		}
		return found;
	}

	@Override
	public Player getPlayerExact(String name) {
		for (Player player : players) {
			if (player.getName().equalsIgnoreCase(name)) return player;
		}
		return null;
	}

	@Override
	public Player getPlayer(UUID id) {
		for (Player player : players) {
			if (player.getUniqueId().equals(id)) return player;
		}
		return null;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public SimpleCommandMap getCommandMap() {
		return commandMap;
	}

	public MinecraftServer getServer() {
		return minecraftServer;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public CraftConsoleCommandSender getConsoleSender() {
		return console;
	}

	/** Runs the line as a command of the sender; an unknown command gets Spigot's unknown-command message. */
	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		if (commandMap.dispatch(sender, commandLine)) return true;
		sender.sendMessage(SpigotConfig.unknownCommandMessage);
		return false;
	}

	@Override
	public StandardMessenger getMessenger() {
		return messenger;
	}

	@Override
	public CraftScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}

	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		// CraftServer only checks that the size is a multiple of 9; this stub also requires 9 to
		// 54.
		if (size % 9 != 0 || size <= 0 || size > 54) throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
		return new CraftInventory(owner, InventoryType.CHEST, size, title);
	}

	@Override
	public boolean isPrimaryThread() {
		return Thread.currentThread() == mainThread;
	}

	/**
	 * Stops the server (once): on the main thread the plugins are disabled (in reverse order), the
	 * players left are kicked, then the main thread ends.
	 */
	@Override
	public void shutdown() {
		if (!stopping.compareAndSet(false, true)) return;
		if (isPrimaryThread()) {
			stopNow();
		} else {
			runNextTick(this::stopNow);
		}
	}

	private void stopNow() {
		// Nothing is saved here, while CraftServer saves player data and worlds while stopping.
		logger.info("Stopping server");
		guarded("disabling plugins", plugins::disablePlugins);
		for (CraftPlayer player : players) guarded("kicking " + player.getName(), () -> player.kickPlayer("Server closed"));
		scheduler.shutdown();
		chatExecutor.shutdown();
		running = false;
		minecraftServer.stop();
		logger.info("Server stopped");
	}

	@Override
	public Spigot spigot() {
		return () -> minecraftServer.recentTps.clone();
	}
}
