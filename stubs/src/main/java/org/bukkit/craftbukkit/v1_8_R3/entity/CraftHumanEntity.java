// Stand-in of CraftBukkit 1.8 (v1_8_R3), written from this project's callers.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_8_R3.EntityHuman;

import org.bukkit.GameMode;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryView;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;

/**
 * A human: its inventory, the window it has open (by default its own inventory with the crafting
 * grid, window 0), the item on its cursor, its game mode and permissions.
 */
public class CraftHumanEntity extends CraftLivingEntity implements HumanEntity {

	private final CraftInventoryPlayer inventory = new CraftInventoryPlayer(this);
	private final CraftInventoryView defaultView;
	private final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
	private volatile CraftInventoryView openView;
	private volatile ItemStack cursor;
	private volatile GameMode gameMode = GameMode.SURVIVAL;
	private volatile boolean op;
	private volatile boolean blocking;
	private int lastWindowId;

	public CraftHumanEntity(CraftServer server, EntityHuman entity) {
		super(server, entity, EntityType.PLAYER);
		CraftInventory crafting = new CraftInventory(this, InventoryType.CRAFTING, 5, "Crafting");
		this.defaultView = new CraftInventoryView(this, crafting, inventory, 0);
		this.openView = defaultView;
		crafting.getViewers().add(this);
	}

	@Override
	public EntityHuman getHandle() {
		return (EntityHuman) entity;
	}

	@Override
	protected double getEyeHeight() {
		return 1.62D;
	}

	@Override
	public String getName() {
		return getHandle().getProfile().getName();
	}

	@Override
	public CraftInventoryPlayer getInventory() {
		return inventory;
	}

	@Override
	public CraftInventoryView getOpenInventory() {
		return openView;
	}

	/** Opens the inventory in a new window (after InventoryOpenEvent); null if cancelled. */
	public InventoryView openInventory(Inventory top) {
		if (openView != defaultView) closeInventory();
		lastWindowId = lastWindowId % 100 + 1;
		CraftInventoryView view = new CraftInventoryView(this, top, inventory, lastWindowId);
		if (server.callEvent(new InventoryOpenEvent(view)).isCancelled()) return null;
		top.getViewers().add(this);
		openView = view;
		windowOpened(view);
		return view;
	}

	/** What a client is told when a window opens; nothing for a human without one. */
	protected void windowOpened(CraftInventoryView view) {
	}

	/** What a client is told when the server closes its window; nothing for a human without one. */
	protected void windowClosed(CraftInventoryView view) {
	}

	/** Closes the open window: InventoryCloseEvent, the cursor's item goes back to the inventory. */
	@Override
	public void closeInventory() {
		CraftInventoryView view = openView;
		closeWindow();
		if (view != defaultView) windowClosed(view);
	}

	/** The window closed by the client: InventoryCloseEvent, then back to the own inventory. */
	public void closeWindow() {
		CraftInventoryView view = openView;
		server.callEvent(new InventoryCloseEvent(view));
		ItemStack onCursor = cursor;
		cursor = null;
		if (onCursor != null) {
			// The cursor's item goes into the inventory and only what does not fit falls, where
			// closing a window in CraftBukkit drops the whole cursor item.
			for (ItemStack left : inventory.addItem(onCursor).values()) getWorld().dropItem(getLocation(), left);
		}
		if (view != defaultView) {
			view.getTopInventory().getViewers().remove(this);
			openView = defaultView;
		}
	}

	@Override
	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	@Override
	public ItemStack getItemOnCursor() {
		return cursor;
	}

	@Override
	public void setItemOnCursor(ItemStack item) {
		cursor = item;
	}

	@Override
	public boolean isBlocking() {
		return blocking;
	}

	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	@Override
	public GameMode getGameMode() {
		return gameMode;
	}

	@Override
	public void setGameMode(GameMode mode) {
		if (mode == null) throw new IllegalArgumentException("Mode cannot be null");
		gameMode = mode;
	}

	/** A permission set on this human (like an attachment), else the permission's default (op: all by default). */
	@Override
	public boolean hasPermission(String name) {
		String key = name.toLowerCase();
		Boolean set = permissions.get(key);
		if (set != null) return set;
		Permission permission = server.getPluginManager().getPermission(key);
		return (permission != null ? permission.getDefault() : Permission.DEFAULT_PERMISSION).getValue(isOp());
	}

	public void setPermission(String name, boolean value) {
		// Only this name is set: unlike a CraftBukkit attachment, this does not set the
		// permission's children with it.
		permissions.put(name.toLowerCase(), value);
	}

	public void unsetPermission(String name) {
		permissions.remove(name.toLowerCase());
	}

	@Override
	public boolean isOp() {
		return op;
	}

	@Override
	public void setOp(boolean value) {
		op = value;
	}
}
