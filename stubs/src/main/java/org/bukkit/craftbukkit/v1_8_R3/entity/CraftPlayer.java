// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import com.comphenix.packetwrapper.WrapperPlayClientBlockDig;
import com.comphenix.packetwrapper.WrapperPlayClientBlockPlace;
import com.comphenix.packetwrapper.WrapperPlayClientClientCommand;
import com.comphenix.packetwrapper.WrapperPlayClientUseEntity;
import com.comphenix.packetwrapper.WrapperPlayClientWindowClick;
import com.comphenix.packetwrapper.WrapperPlayServerCloseWindow;
import com.comphenix.packetwrapper.WrapperPlayServerOpenWindow;
import com.comphenix.packetwrapper.WrapperPlayServerRespawn;
import com.comphenix.packetwrapper.WrapperPlayServerSetSlot;
import com.comphenix.packetwrapper.WrapperPlayServerWindowItems;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_8_R3.EntityArrow;
import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryView;
import org.bukkit.craftbukkit.v1_8_R3.scoreboard.CraftScoreboard;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

import net.pixory.spigot.api.event.player.PlayerTrackerUpdateEvent;

/**
 * A connected player. What its client receives is printed as "[Name] ..." and kept, by kind:
 * "message" (chat, raw), "packet" (PacketContainer.toString(); the containers are kept too),
 * "sound", "block", "kick", "plugin message", "via", "scoreboard". The client packets it sends are
 * handled by {@link #handleClientPacket(PacketContainer)}.
 */
public class CraftPlayer extends CraftHumanEntity implements Player {

	private final byte[] customLoginData;
	private final Map<String, List<String>> received = new LinkedHashMap<>();
	private final List<PacketContainer> packets = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, List<byte[]>> pluginMessages = new ConcurrentHashMap<>();
	private final List<BaseComponent[]> componentMessages = Collections.synchronizedList(new ArrayList<>());
	private final Set<UUID> hidden = new CopyOnWriteArraySet<>();
	private final Set<CraftPlayer> trackers = new CopyOnWriteArraySet<>();
	private final long firstSeen = System.currentTimeMillis();
	private volatile boolean playedBefore;
	/** The login event while this player logs in: a kick then refuses the login with its message. */
	private volatile PlayerLoginEvent loginEvent;
	private volatile String displayName;
	private volatile String playerListName;
	private volatile Location compassTarget;
	private volatile boolean sneaking;
	private volatile float exp;
	private volatile int level;
	private volatile float exhaustion;
	private volatile float saturation = 5.0F;
	private volatile int foodLevel = 20;
	private volatile boolean allowFlight;
	private volatile boolean flying;
	private volatile float flySpeed = 0.1F;
	private volatile float walkSpeed = 0.2F;
	private volatile CraftScoreboard scoreboard;
	/** The raw slots of the drag in progress (null when none), and whether it is a right-button one. */
	private List<Integer> dragSlots;
	private boolean dragRight;

	public CraftPlayer(CraftServer server, CraftWorld world, GameProfile profile, byte[] customLoginData) {
		super(server, null);
		this.entity = new EntityPlayer(world.getHandle(), profile, this);
		this.customLoginData = customLoginData;
		this.scoreboard = server.getScoreboardManager().getMainScoreboard();
		setUniqueId(profile.getId());
		setCompassTarget(world.getSpawnLocation());
	}

	@Override
	public EntityPlayer getHandle() {
		return (EntityPlayer) entity;
	}

	// ---- what the client receives ----

	/** Keeps the value under its kind and prints "[Name] value" (kinds other than "message" are prefixed). */
	public void receive(String kind, String value) {
		synchronized (received) {
			received.computeIfAbsent(kind, k -> new ArrayList<>()).add(value);
		}
		CraftServer.print("[" + getName() + "] " + ChatColor.stripColor(kind.equals("message") ? value : kind + " " + value));
	}

	/** What was received of one kind, in order. */
	public List<String> getReceived(String kind) {
		synchronized (received) {
			return new ArrayList<>(received.getOrDefault(kind, Collections.emptyList()));
		}
	}

	public List<String> getMessages() {
		return getReceived("message");
	}

	public List<String> getKicks() {
		return getReceived("kick");
	}

	public List<String> getSounds() {
		return getReceived("sound");
	}

	/** The packets this player's client received, in order. */
	public List<PacketContainer> getPackets() {
		synchronized (packets) {
			return new ArrayList<>(packets);
		}
	}

	public List<PacketContainer> getPackets(PacketType type) {
		List<PacketContainer> result = new ArrayList<>();
		for (PacketContainer packet : getPackets()) {
			if (packet.getType() == type) result.add(packet);
		}
		return result;
	}

	/** The chat messages received as components (with their click and hover events), in order. */
	public List<BaseComponent[]> getComponentMessages() {
		synchronized (componentMessages) {
			return new ArrayList<>(componentMessages);
		}
	}

	public List<byte[]> getPluginMessages(String channel) {
		return new ArrayList<>(pluginMessages.getOrDefault(channel, Collections.emptyList()));
	}

	/** Forgets everything received so far. */
	public void clearReceived() {
		synchronized (received) {
			received.clear();
		}
		packets.clear();
		pluginMessages.clear();
		componentMessages.clear();
	}

	/** A server packet that passed ProtocolLib's sending listeners. */
	public void receivePacket(PacketContainer packet) {
		packets.add(packet);
		receive("packet", packet.toString());
	}

	@Override
	public void sendMessage(String message) {
		if (message != null) receive("message", message);
	}

	@Override
	public void sendMessage(String[] messages) {
		for (String message : messages) sendMessage(message);
	}

	@Override
	public void sendMessage(BaseComponent component) {
		sendMessage(new BaseComponent[]{component});
	}

	@Override
	public void sendMessage(BaseComponent... components) {
		componentMessages.add(components);
		receive("message", BaseComponent.toLegacyText(components));
	}

	@Override
	public Spigot spigot() {
		return new Spigot() {
			@Override
			public void sendMessage(BaseComponent component) {
				CraftPlayer.this.sendMessage(component);
			}

			@Override
			public void sendMessage(BaseComponent... components) {
				CraftPlayer.this.sendMessage(components);
			}
		};
	}

	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		if (location == null || sound == null) return;
		receive("sound", sound + " at " + location.getX() + "," + location.getY() + "," + location.getZ() + " volume " + volume + " pitch " + pitch);
	}

	@Override
	@Deprecated
	public void sendBlockChange(Location loc, Material material, byte data) {
		receive("block", material + ":" + data + " at " + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ());
	}

	/** Sends a message on a channel its plugin registered for sending. */
	@Override
	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
			throw new IllegalArgumentException("Attempted to send a plugin message through the unregistered channel `" + channel + "'.");
		}
		// The message is kept whatever its size and whether or not the client listens on the
		// channel, where CraftBukkit rejects messages over 32766 bytes and sends only on channels
		// the client registered.
		pluginMessages.computeIfAbsent(channel, k -> Collections.synchronizedList(new ArrayList<>())).add(message.clone());
		StringBuilder hex = new StringBuilder();
		for (byte b : message) hex.append(String.format("%02x", b));
		receive("plugin message", channel + " " + hex);
	}

	/** Sends the items of the open window (and the cursor) to the client. */
	@Override
	public void updateInventory() {
		CraftInventoryView view = getOpenInventory();
		ItemStack[] items = new ItemStack[view.countSlots()];
		for (int raw = 0; raw < items.length; raw++) items[raw] = view.getItem(raw);
		WrapperPlayServerWindowItems packet = new WrapperPlayServerWindowItems();
		packet.setWindowId(view.getWindowId());
		packet.setSlotData(items);
		packet.sendPacket(this);
		WrapperPlayServerSetSlot cursor = new WrapperPlayServerSetSlot();
		cursor.setWindowId(-1);
		cursor.setSlot(-1);
		cursor.setSlotData(getItemOnCursor());
		cursor.sendPacket(this);
	}

	@Override
	protected void windowOpened(CraftInventoryView view) {
		WrapperPlayServerOpenWindow packet = new WrapperPlayServerOpenWindow();
		packet.setWindowID(view.getWindowId());
		// Other types go by their enum name, so WORKBENCH gives minecraft:workbench, where
		// CraftBukkit sends minecraft:crafting_table, and likewise minecraft:enchanting_table and
		// minecraft:brewing_stand.
		packet.setInventoryType(view.getType() == InventoryType.CHEST ? "minecraft:chest" : "minecraft:" + view.getType().name().toLowerCase());
		packet.setNumberOfSlots(view.getTopInventory().getSize());
		packet.setWindowTitle(WrappedChatComponent.fromText(view.getTitle()));
		packet.sendPacket(this);
		updateInventory();
	}

	@Override
	protected void windowClosed(CraftInventoryView view) {
		WrapperPlayServerCloseWindow packet = new WrapperPlayServerCloseWindow();
		packet.setWindowId(view.getWindowId());
		packet.sendPacket(this);
	}

	// ---- connection ----

	@Override
	public boolean isOnline() {
		return server.getPlayer(getUniqueId()) == this;
	}

	@Override
	public long getLastPlayed() {
		return firstSeen;
	}

	@Override
	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	public void setPlayedBefore(boolean playedBefore) {
		this.playedBefore = playedBefore;
	}

	public void setLoginEvent(PlayerLoginEvent loginEvent) {
		this.loginEvent = loginEvent;
	}

	@Override
	public byte[] getCustomLoginData() {
		return customLoginData;
	}

	/** PlayerKickEvent, then (unless cancelled) the kick message and the player's quit. */
	@Override
	public void kickPlayer(String message) {
		server.runSync(() -> {
			if (!isOnline()) {
				if (loginEvent != null) loginEvent.disallow(PlayerLoginEvent.Result.KICK_OTHER, message == null ? "" : message);
				return;
			}
			PlayerKickEvent event = server.callEvent(new PlayerKickEvent(this, message == null ? "" : message, ChatColor.YELLOW + getName() + " left the game."));
			if (event.isCancelled()) return;
			receive("kick", event.getReason());
			server.disconnect(this, event.getLeaveMessage(), event.getReason());
		});
	}

	@Override
	public boolean performCommand(String command) {
		return server.dispatchCommand(this, command);
	}

	@Override
	public boolean isOp() {
		return server.isOperator(getUniqueId());
	}

	@Override
	public void setOp(boolean value) {
		server.setOperator(getUniqueId(), value);
	}

	// ---- names and state ----

	@Override
	public String getDisplayName() {
		return displayName == null ? getName() : displayName;
	}

	@Override
	public void setDisplayName(String name) {
		displayName = name;
	}

	public String getPlayerListName() {
		return playerListName == null ? getName() : playerListName;
	}

	@Override
	public void setPlayerListName(String name) {
		playerListName = name;
	}

	public Location getCompassTarget() {
		return compassTarget.clone();
	}

	@Override
	public void setCompassTarget(Location loc) {
		compassTarget = loc.clone();
	}

	@Override
	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneak) {
		sneaking = sneak;
	}

	public float getExp() {
		return exp;
	}

	@Override
	public void setExp(float exp) {
		this.exp = exp;
	}

	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	public float getExhaustion() {
		return exhaustion;
	}

	@Override
	public void setExhaustion(float value) {
		exhaustion = value;
	}

	public float getSaturation() {
		return saturation;
	}

	@Override
	public void setSaturation(float value) {
		saturation = value;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	@Override
	public void setFoodLevel(int value) {
		foodLevel = value;
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	@Override
	public void setAllowFlight(boolean flight) {
		if (flying && !flight) flying = false;
		allowFlight = flight;
	}

	@Override
	public boolean isFlying() {
		return flying;
	}

	@Override
	public void setFlying(boolean value) {
		if (!allowFlight && value) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		flying = value;
	}

	private static void checkSpeed(float value) {
		if (value < -1.0F || value > 1.0F) throw new IllegalArgumentException(value + " is not between -1 and 1");
	}

	public float getFlySpeed() {
		return flySpeed;
	}

	@Override
	public void setFlySpeed(float value) {
		checkSpeed(value);
		flySpeed = value;
	}

	public float getWalkSpeed() {
		return walkSpeed;
	}

	@Override
	public void setWalkSpeed(float value) {
		checkSpeed(value);
		walkSpeed = value;
	}

	public CraftScoreboard getScoreboard() {
		return scoreboard;
	}

	@Override
	public void setScoreboard(Scoreboard scoreboard) {
		if (!(scoreboard instanceof CraftScoreboard board)) throw new IllegalArgumentException("Scoreboard must be a scoreboard of this server");
		// The board is only stored, where CraftBukkit also sends the client the new board's
		// objectives and teams and removes the old board's.
		this.scoreboard = board;
	}

	// ---- other players ----

	@Override
	public void hidePlayer(Player player) {
		// The hidden player is only recorded, where CraftBukkit also stops tracking it for this
		// client and removes it from the tab list.
		if (player != this) hidden.add(player.getUniqueId());
	}

	@Override
	public void showPlayer(Player player) {
		hidden.remove(player.getUniqueId());
	}

	@Override
	public boolean canSee(Player player) {
		return !hidden.contains(player.getUniqueId());
	}

	@Override
	public Iterator<Player> playersWhoTrackMeIterator() {
		return new ArrayList<Player>(trackers).iterator();
	}

	/**
	 * Brings the set of players tracking this one up to date: a player of the same world within 48
	 * blocks that can see this one tracks it. Each change fires PlayerTrackerUpdateEvent; a
	 * cancelled start of tracking does not happen.
	 */
	public void updateTrackers(Collection<CraftPlayer> online) {
		trackers.removeIf(viewer -> !online.contains(viewer));
		Location here = getLocation();
		for (CraftPlayer viewer : online) {
			if (viewer == this) continue;
			Location there = viewer.getLocation();
			boolean should = there.getWorld() == here.getWorld() && viewer.canSee(this)
					&& Math.abs(there.getX() - here.getX()) <= 48 && Math.abs(there.getZ() - here.getZ()) <= 48;
			if (should == trackers.contains(viewer)) continue;
			PlayerTrackerUpdateEvent event = server.callEvent(new PlayerTrackerUpdateEvent(viewer, this, should));
			if (!should) {
				trackers.remove(viewer);
			} else if (!event.isCancelled()) {
				trackers.add(viewer);
			}
		}
	}

	// ---- moving, dying ----

	/** PlayerTeleportEvent, then the move; a change of world sends RESPAWN and fires PlayerChangedWorldEvent. */
	@Override
	public boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause) {
		if (!isOnline() || isDead() || location.getWorld() == null) return false;
		World from = getWorld();
		PlayerTeleportEvent event = server.callEvent(new PlayerTeleportEvent(this, getLocation(), location.clone(), cause));
		if (event.isCancelled() || event.getTo() == null) return false;
		// The open window stays open and, within one world, no position packet is sent, where
		// CraftBukkit first closes a foreign window and then tells the client its new position.
		placeAt(event.getTo());
		if (getWorld() != from) {
			sendRespawn();
			server.callEvent(new PlayerChangedWorldEvent(this, from));
		}
		return true;
	}

	/** The client walks to x, y, z: PlayerMoveEvent, then the move to where the event ends; true if it got there. */
	public boolean walkTo(double x, double y, double z) {
		Location from = getLocation();
		Location to = from.clone();
		to.setX(x);
		to.setY(y);
		to.setZ(z);
		PlayerMoveEvent event = server.callEvent(new PlayerMoveEvent(this, from, to.clone()));
		if (event.isCancelled()) return false;
		placeAt(event.getTo());
		return getLocation().equals(to);
	}

	private void sendRespawn() {
		WrapperPlayServerRespawn packet = new WrapperPlayServerRespawn();
		packet.setDimension(((CraftWorld) getWorld()).getDimension());
		packet.sendPacket(this);
	}

	/** PlayerDeathEvent; its message goes to everyone, its drops fall unless the inventory is kept. */
	@Override
	protected void die() {
		boolean keep = Boolean.parseBoolean(getWorld().getGameRuleValue("keepInventory"));
		List<ItemStack> drops = new ArrayList<>();
		if (!keep) {
			for (ItemStack item : getInventory().getContents()) if (item != null) drops.add(item);
			for (ItemStack item : getInventory().getArmorContents()) if (item != null) drops.add(item);
		}
		// The death message is always the name plus " died" and no experience drops, where
		// CraftBukkit builds the message from the cause of death and drops the player's
		// experience.
		PlayerDeathEvent event = server.callEvent(new PlayerDeathEvent(this, drops, 0, getName() + " died"));
		// The message goes out whenever it is not empty, where CraftBukkit also requires the
		// showDeathMessages game rule.
		if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) server.broadcastMessage(event.getDeathMessage());
		if (!keep && !event.getKeepInventory()) {
			getInventory().clear();
			getInventory().setArmorContents(new ItemStack[4]);
			for (ItemStack drop : event.getDrops()) getWorld().dropItem(getLocation(), drop);
		}
	}

	/** After death: PlayerRespawnEvent, full health, the player goes to the respawn location. */
	public boolean respawn() {
		if (!isOnline() || getHealth() > 0) return false;
		// The location is always the first world's spawn, with isBedSpawn false, where CraftBukkit
		// offers the bed spawn when the player has a valid one.
		PlayerRespawnEvent event = server.callEvent(new PlayerRespawnEvent(this, server.getWorlds().get(0).getSpawnLocation(), false));
		setHealth(getMaxHealth());
		setFoodLevel(20);
		setFireTicks(0);
		placeAt(event.getRespawnLocation());
		sendRespawn();
		return true;
	}

	// ---- client packets ----

	/**
	 * Handles a packet this player's client sent (after ProtocolLib's receiving listeners), on the
	 * main thread: WINDOW_CLICK on the open window fires InventoryClickEvent and does the click,
	 * CLOSE_WINDOW closes it (InventoryCloseEvent), USE_ENTITY on an entity of the world fires
	 * PlayerInteractEntityEvent or attacks it, CLIENT_COMMAND PERFORM_RESPAWN respawns, BLOCK_DIG
	 * STOP_DESTROY_BLOCK breaks the block (BlockBreakEvent) and RELEASE_USE_ITEM shoots a held bow
	 * (EntityShootBowEvent), WINDOW_CLICK mode QUICK_CRAFT drags (InventoryDragEvent), BLOCK_PLACE on a block fires
	 * PlayerInteractEvent and places the held block against that face (BlockPlaceEvent). Returns
	 * whether the packet did something.
	 */
	public boolean handleClientPacket(PacketContainer packet) {
		PacketType type = packet.getType();
		if (type == PacketType.Play.Client.WINDOW_CLICK) return windowClick(new WrapperPlayClientWindowClick(packet));
		if (type == PacketType.Play.Client.CLOSE_WINDOW) {
			closeWindow();
			return true;
		}
		if (type == PacketType.Play.Client.USE_ENTITY) return useEntity(new WrapperPlayClientUseEntity(packet));
		if (type == PacketType.Play.Client.BLOCK_DIG) return dig(new WrapperPlayClientBlockDig(packet));
		if (type == PacketType.Play.Client.BLOCK_PLACE) return place(new WrapperPlayClientBlockPlace(packet));
		if (type == PacketType.Play.Client.CLIENT_COMMAND) {
			return new WrapperPlayClientClientCommand(packet).getAction() == EnumWrappers.ClientCommand.PERFORM_RESPAWN && respawn();
		}
		return false;
	}

	private boolean useEntity(WrapperPlayClientUseEntity packet) {
		Entity target = ((CraftWorld) getWorld()).getEntityById(packet.getTargetID());
		if (target == null || target == this || packet.getType() == null) return false;
		if (packet.getType() == EnumWrappers.EntityUseAction.ATTACK) {
			if (!(target instanceof CraftLivingEntity living) || (target instanceof Player && !((CraftWorld) getWorld()).getPVP())) return false;
			// Every hit deals 1, the bare-hand damage, whatever is held, where CraftBukkit adds
			// the weapon, its enchantments and critical hits.
			living.attackedBy(this, 1.0D);
			return true;
		}
		// INTERACT_AT fires a plain PlayerInteractEntityEvent here as well, where CraftBukkit
		// fires PlayerInteractAtEntityEvent for it, with the clicked position.
		server.callEvent(new PlayerInteractEntityEvent(this, target));
		return true;
	}

	private boolean dig(WrapperPlayClientBlockDig packet) {
		if (packet.getStatus() == EnumWrappers.PlayerDigType.RELEASE_USE_ITEM) return shootBow();
		// Only the finishing dig breaks a block. A creative client sends only the start of
		// digging, which CraftBukkit breaks on at once and this stub ignores.
		if (packet.getStatus() != EnumWrappers.PlayerDigType.STOP_DESTROY_BLOCK || packet.getLocation() == null) return false;
		BlockPosition at = packet.getLocation();
		Block block = getWorld().getBlockAt(at.getX(), at.getY(), at.getZ());
		if (block.getType() == Material.AIR || server.callEvent(new BlockBreakEvent(block, this)).isCancelled()) return false;
		// The block just turns to air, with no drops and no tool wear, where CraftBukkit drops the
		// block's items outside creative and wears the tool.
		block.setType(Material.AIR);
		return true;
	}

	/**
	 * Releasing a drawn bow (at full force): an arrow is needed unless in creative mode or with
	 * Infinity. EntityShootBowEvent, then the event's arrow flies if it is still the one shot.
	 */
	private boolean shootBow() {
		ItemStack bow = getItemInHand();
		if (bow == null || bow.getType() != Material.BOW) return false;
		boolean free = getGameMode() == GameMode.CREATIVE || bow.containsEnchantment(Enchantment.ARROW_INFINITE);
		if (!free && !getInventory().contains(Material.ARROW)) return false;
		Location eye = getEyeLocation();
		EntityArrow handle = new EntityArrow(((CraftWorld) getWorld()).getHandle(), eye.getX(), eye.getY() - 0.1D, eye.getZ());
		handle.shooter = getHandle();
		handle.projectileSource = this;
		handle.fromPlayer = free ? 0 : 1;
		Arrow arrow = (Arrow) handle.getBukkitEntity();
		arrow.setVelocity(eye.getDirection().multiply(3.0D));
		// The force is always full and the bow takes no wear, where CraftBukkit takes the force
		// from how long the bow was drawn, scales the arrow's speed with it and wears the bow by
		// one.
		EntityShootBowEvent event = server.callEvent(new EntityShootBowEvent(this, bow, arrow, 1.0F));
		if (event.isCancelled()) return false;
		if (!free) getInventory().removeItem(new ItemStack(Material.ARROW, 1));
		if (event.getProjectile() == arrow) handle.world.addEntity(handle);
		return true;
	}

	/** The faces of the protocol, by id (0 down, 1 up, 2 north, 3 south, 4 west, 5 east). */
	private static final BlockFace[] FACES = {BlockFace.DOWN, BlockFace.UP, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.WEST, BlockFace.EAST};

	private boolean place(WrapperPlayClientBlockPlace packet) {
		ItemStack item = empty(getItemInHand()) ? null : getItemInHand();
		if (packet.getFace() < 0 || packet.getFace() >= FACES.length || packet.getLocation() == null) {
			server.callEvent(new PlayerInteractEvent(this, Action.RIGHT_CLICK_AIR, item, null, null));
			return false;
		}
		BlockPosition at = packet.getLocation();
		Block clicked = getWorld().getBlockAt(at.getX(), at.getY(), at.getZ());
		PlayerInteractEvent interact = server.callEvent(new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK, item, clicked, FACES[packet.getFace()]));
		if (item == null || !item.getType().isBlock() || interact.useItemInHand() == Event.Result.DENY) return false;
		// The block always goes beside the clicked face, whatever is there, where CraftBukkit
		// places into a clicked replaceable block such as tall grass and refuses a spot that is
		// occupied.
		Block placed = clicked.getRelative(FACES[packet.getFace()]);
		BlockState replaced = placed.getState();
		// Only the type is set, so the item's data (a wool colour, for example) is lost, where
		// CraftBukkit places the block with the data the item gives.
		placed.setType(item.getType());
		// canBuild is always true here, where CraftBukkit makes it false inside spawn protection
		// for a player who is not an op.
		if (server.callEvent(new BlockPlaceEvent(placed, replaced, clicked, item, this, true)).isCancelled()) {
			replaced.update(true, false);
			return false;
		}
		if (getGameMode() != GameMode.CREATIVE) getInventory().setItemInHand(item.getAmount() > 1 ? copy(item, item.getAmount() - 1) : null);
		return true;
	}

	private static boolean empty(ItemStack item) {
		return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
	}

	private boolean windowClick(WrapperPlayClientWindowClick packet) {
		CraftInventoryView view = getOpenInventory();
		int raw = packet.getSlot();
		boolean outside = raw == InventoryView.OUTSIDE;
		if (packet.getWindowId() != view.getWindowId() || packet.getMode() == null || (!outside && (raw < 0 || raw >= view.countSlots()))) return false;
		int button = packet.getButton();
		ItemStack current = outside ? null : view.getItem(raw);
		ItemStack cursor = getItemOnCursor();
		ClickType click;
		InventoryAction action;
		switch (packet.getMode()) {
			case PICKUP -> {
				click = outside ? (button == 0 ? ClickType.WINDOW_BORDER_LEFT : ClickType.WINDOW_BORDER_RIGHT) : (button == 0 ? ClickType.LEFT : ClickType.RIGHT);
				action = outside ? (empty(cursor) ? InventoryAction.NOTHING : button == 0 ? InventoryAction.DROP_ALL_CURSOR : InventoryAction.DROP_ONE_CURSOR)
						: pickupAction(current, cursor, button != 0);
			}
			case QUICK_MOVE -> {
				click = button == 0 ? ClickType.SHIFT_LEFT : ClickType.SHIFT_RIGHT;
				action = empty(current) ? InventoryAction.NOTHING : InventoryAction.MOVE_TO_OTHER_INVENTORY;
			}
			case SWAP -> {
				click = ClickType.NUMBER_KEY;
				action = button < 0 || button > 8 || (empty(current) && empty(getInventory().getItem(button))) ? InventoryAction.NOTHING : InventoryAction.HOTBAR_SWAP;
			}
			case CLONE -> {
				click = ClickType.MIDDLE;
				action = getGameMode() == GameMode.CREATIVE && !empty(current) && empty(cursor) ? InventoryAction.CLONE_STACK : InventoryAction.NOTHING;
			}
			case THROW -> {
				click = outside ? (button == 0 ? ClickType.WINDOW_BORDER_LEFT : ClickType.WINDOW_BORDER_RIGHT) : (button == 0 ? ClickType.DROP : ClickType.CONTROL_DROP);
				action = outside || empty(current) ? InventoryAction.NOTHING : button == 0 ? InventoryAction.DROP_ONE_SLOT : InventoryAction.DROP_ALL_SLOT;
			}
			case QUICK_CRAFT -> {
				return drag(view, raw, button);
			}
			case PICKUP_ALL -> {
				click = ClickType.DOUBLE_CLICK;
				action = empty(cursor) ? InventoryAction.NOTHING : InventoryAction.COLLECT_TO_CURSOR;
			}
			default -> {
				return false;
			}
		}
		InventoryClickEvent event = click == ClickType.NUMBER_KEY
				? new InventoryClickEvent(view, view.getSlotType(raw), raw, click, action, button)
				: new InventoryClickEvent(view, view.getSlotType(raw), raw, click, action);
		if (server.callEvent(event).isCancelled()) {
			updateInventory();
		} else {
			applyClick(view, raw, action, button);
		}
		return true;
	}

	/**
	 * A drag of the cursor (mode QUICK_CRAFT): button 0 (left) or 4 (right) starts it, 1 or 5 adds
	 * a raw slot, 2 or 6 ends it: InventoryDragEvent, then (unless cancelled) the cursor is spread
	 * evenly (left) or one by one (right) over the slots that can take it.
	 */
	private boolean drag(CraftInventoryView view, int raw, int button) {
		ItemStack cursor = getItemOnCursor();
		if (button == 0 || button == 4) {
			dragSlots = empty(cursor) ? null : new ArrayList<>();
			dragRight = button == 4;
			return dragSlots != null;
		}
		if (dragSlots == null || button != (dragRight ? 5 : 1) && button != (dragRight ? 6 : 2)) return false;
		if (button == 1 || button == 5) {
			// Here a drag can take more slots than the cursor has items, where CraftBukkit stops
			// at as many slots as items and also checks that each slot accepts the item.
			if (raw < 0 || dragSlots.contains(raw) || !empty(view.getItem(raw)) && !view.getItem(raw).isSimilar(cursor)) return false;
			return dragSlots.add(raw);
		}
		List<Integer> slots = dragSlots;
		dragSlots = null;
		if (slots.isEmpty() || empty(cursor)) return false;
		int each = dragRight ? 1 : Math.max(1, cursor.getAmount() / slots.size());
		int left = cursor.getAmount();
		Map<Integer, ItemStack> added = new LinkedHashMap<>();
		for (int slot : slots) {
			ItemStack here = view.getItem(slot);
			int have = empty(here) ? 0 : here.getAmount();
			int put = Math.min(Math.min(each, left), cursor.getMaxStackSize() - have);
			if (put <= 0) continue;
			added.put(slot, copy(cursor, have + put));
			left -= put;
		}
		if (added.isEmpty()) return false;
		InventoryDragEvent event = server.callEvent(new InventoryDragEvent(view, left > 0 ? copy(cursor, left) : null, cursor, dragRight, added));
		if (event.isCancelled()) {
			updateInventory();
			return true;
		}
		for (Map.Entry<Integer, ItemStack> entry : added.entrySet()) view.setItem(entry.getKey(), entry.getValue());
		setItemOnCursor(event.getCursor());
		return true;
	}

	private static InventoryAction pickupAction(ItemStack current, ItemStack cursor, boolean right) {
		if (empty(current)) return empty(cursor) ? InventoryAction.NOTHING : right ? InventoryAction.PLACE_ONE : InventoryAction.PLACE_ALL;
		if (empty(cursor)) return right ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL;
		if (!current.isSimilar(cursor)) return InventoryAction.SWAP_WITH_CURSOR;
		int room = current.getMaxStackSize() - current.getAmount();
		if (room <= 0) return InventoryAction.NOTHING;
		return right ? InventoryAction.PLACE_ONE : cursor.getAmount() <= room ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_SOME;
	}

	private static ItemStack copy(ItemStack item, int amount) {
		ItemStack result = item.clone();
		result.setAmount(amount);
		return result;
	}

	/** Does what a click that was not cancelled does to the window and the cursor. */
	private void applyClick(CraftInventoryView view, int raw, InventoryAction action, int button) {
		ItemStack current = raw < 0 ? null : view.getItem(raw);
		ItemStack cursor = getItemOnCursor();
		switch (action) {
			case PICKUP_ALL -> {
				setItemOnCursor(current);
				view.setItem(raw, null);
			}
			case PICKUP_HALF -> {
				int taken = (current.getAmount() + 1) / 2;
				setItemOnCursor(copy(current, taken));
				view.setItem(raw, current.getAmount() == taken ? null : copy(current, current.getAmount() - taken));
			}
			case PLACE_ALL, PLACE_SOME, PLACE_ONE -> {
				int have = empty(current) ? 0 : current.getAmount();
				int moved = action == InventoryAction.PLACE_ONE ? 1 : Math.min(cursor.getAmount(), Math.max(1, cursor.getMaxStackSize()) - have);
				if (moved > 0) {
					view.setItem(raw, copy(cursor, have + moved));
					setItemOnCursor(cursor.getAmount() == moved ? null : copy(cursor, cursor.getAmount() - moved));
				}
			}
			case SWAP_WITH_CURSOR -> {
				view.setItem(raw, cursor);
				setItemOnCursor(current);
			}
			case DROP_ALL_CURSOR, DROP_ONE_CURSOR -> {
				int dropped = action == InventoryAction.DROP_ONE_CURSOR ? 1 : cursor.getAmount();
				setItemOnCursor(cursor.getAmount() == dropped ? null : copy(cursor, cursor.getAmount() - dropped));
				drop(copy(cursor, dropped));
			}
			case DROP_ALL_SLOT, DROP_ONE_SLOT -> {
				int dropped = action == InventoryAction.DROP_ONE_SLOT ? 1 : current.getAmount();
				view.setItem(raw, current.getAmount() == dropped ? null : copy(current, current.getAmount() - dropped));
				drop(copy(current, dropped));
			}
			case MOVE_TO_OTHER_INVENTORY -> {
				Inventory target = raw < view.getTopInventory().getSize() ? view.getBottomInventory()
						: view.getType() == InventoryType.CRAFTING ? null : view.getTopInventory();
				if (target != null) {
					view.setItem(raw, null);
					view.setItem(raw, target.addItem(current).get(0));
				}
			}
			case HOTBAR_SWAP -> {
				ItemStack hotbar = getInventory().getItem(button);
				getInventory().setItem(button, current);
				view.setItem(raw, hotbar);
			}
			case CLONE_STACK -> setItemOnCursor(copy(current, current.getMaxStackSize()));
			case COLLECT_TO_CURSOR -> {
				int amount = cursor.getAmount();
				for (int slot = 0; slot < view.countSlots() && amount < cursor.getMaxStackSize(); slot++) {
					ItemStack here = view.getItem(slot);
					if (here != null && here.isSimilar(cursor)) {
						int taken = Math.min(here.getAmount(), cursor.getMaxStackSize() - amount);
						amount += taken;
						view.setItem(slot, here.getAmount() == taken ? null : copy(here, here.getAmount() - taken));
					}
				}
				setItemOnCursor(copy(cursor, amount));
			}
			default -> {
			}
		}
	}

	/** The player throws the item: PlayerDropItemEvent; if cancelled the item comes back to the inventory. */
	private void drop(ItemStack item) {
		// The item is not thrown: no pickup delay is set and it is not pushed forward, where
		// CraftBukkit gives a player's throw 40 ticks of delay and a forward speed.
		Item dropped = getWorld().dropItem(getEyeLocation().add(0, -0.3D, 0), item);
		if (server.callEvent(new PlayerDropItemEvent(this, dropped)).isCancelled()) {
			dropped.remove();
			getInventory().addItem(item);
		}
	}

	@Override
	public String toString() {
		return "CraftPlayer{name=" + getName() + "}";
	}
}
