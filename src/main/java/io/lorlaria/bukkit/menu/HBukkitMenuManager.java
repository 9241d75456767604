/*
 * Tracks which packet-driven chest menu each player has open, keyed by UUID, and drives the client
 * with raw open-window, window-items, set-slot and close-window packets. displayMenuToPlayer
 * closes any current menu, builds a back-navigation context, assigns a cycling window id, stores a
 * MenuHolder and then sends the window and its items. closeCurrentMenuForPlayer removes the holder
 * and runs onClose on the primary thread. The update methods re-render either the whole window or
 * one slot from the stored holder. MenuHolder also records auto-updating items and slots holding
 * skull stacks, and ListeningContext notices when a watched stack's hash code changes.
 */
package io.lorlaria.bukkit.menu;

import com.comphenix.protocol.ProtocolLibrary;
import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.item.ItemProperties;
import io.lorlaria.bukkit.api.menu.IMenu;
import io.lorlaria.bukkit.api.menu.IMenuItem;
import io.lorlaria.bukkit.api.menu.MenuContext;
import io.lorlaria.bukkit.api.menu.MenuManager;
import io.lorlaria.bukkit.api.menu.action.MenuCloseAction;
import io.lorlaria.bukkit.api.menu.action.MenuOpenAction;
import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.player.HBukkitPlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class HBukkitMenuManager implements MenuManager {
	/**
	 * Window ids handed out by displayMenuToPlayer cycle through this inclusive range of 26
	 * values.
	 */
	public static final int WINDOW_ID_MIN = 101;
	public static final int WINDOW_ID_MAX = 126;

	private final HBukkit hBukkit;
	/**
	 * Set once by enablePlayerMenu; nothing here resets it.
	 */
	private final AtomicBoolean playerMenuEnabled = new AtomicBoolean(false);
	/**
	 * One holder per player UUID. displayMenuToPlayer also uses this map as a lock, and the
	 * synchronized map's own operations lock the same monitor, so single get/remove calls wait for
	 * its close-then-put sequence.
	 */
	private final Map<UUID, MenuHolder> playersMenu = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Holds at most one pending task per player; reading it through getPlayerAfterClickTask also
	 * removes it.
	 */
	private final Map<UUID, Runnable> playersAfterClickTask = Collections.synchronizedMap(new HashMap<>());

	/**
	 * Registers the packet listener and the event listener right away, so each constructed manager
	 * adds its own pair to ProtocolLib and Bukkit.
	 */
	public HBukkitMenuManager(HBukkit hBukkit) {
		this.hBukkit = hBukkit;

		// listeners

		ProtocolLibrary.getProtocolManager().addPacketListener(
				new MenuPacketAdapter(this));

		hBukkit.getServer().getPluginManager().registerEvents(
				new MenuListener(this), hBukkit);
	}

	// internal methods

	public HBukkit getPlugin() {
		return hBukkit;
	}

	public boolean isPlayerMenuEnabled() {
		return playerMenuEnabled.get();
	}

	public void enablePlayerMenu() {
		// getAndSet lets only the first call register, even if two threads race here; later calls
		// return at once.
		if (playerMenuEnabled.getAndSet(true)) return;

		// The same adapter instance is registered both as packet listener and as Bukkit event
		// listener.
		PlayerMenuPacketAdapter packetAdapter = new PlayerMenuPacketAdapter(this);

		ProtocolLibrary.getProtocolManager().addPacketListener(packetAdapter);

		hBukkit.getServer().getPluginManager().registerEvents(
				packetAdapter, hBukkit);
	}

	/**
	 * One-shot read: the task is removed, so a second call for the same player returns null until
	 * a new one is set.
	 */
	public Runnable getPlayerAfterClickTask(UUID playerUniqueId) {
		return playersAfterClickTask.remove(playerUniqueId);
	}

	public void setPlayerAfterClickTask(UUID playerUniqueId, Runnable task) {
		// Passing null clears any pending task instead of storing null.
		if (task == null) playersAfterClickTask.remove(playerUniqueId);
		else playersAfterClickTask.put(playerUniqueId, task);
	}

	/**
	 * Returns the live synchronized map, not a copy; iterating it requires synchronizing on it.
	 */
	public Map<UUID, MenuHolder> getMenuHolders() {
		return playersMenu;
	}

	public MenuHolder getMenuHolder(Player player) {
		return playersMenu.get(player.getUniqueId());
	}

	/**
	 * Drops the holder without sending a close-window packet; onClose still runs.
	 */
	public void removeMenuHolder(Player player) {
		closeCurrentMenuForPlayer(player, false);
	}

	// MenuManager interface methods

	@Override
	public void displayMenuToPlayer(IMenu menu, Player player) {
		displayMenuToPlayer(menu, player, null);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void displayMenuToPlayer(IMenu menu, Player player, MenuContext context) {
		Preconditions.checkArgument(Bukkit.isPrimaryThread(), "Must be called from Bukkit primary thread!");

		// A null menu means close: the current menu, if any, is closed with a close-window packet.
		if (menu == null) {
			closeCurrentMenuForPlayer(player);
			return;
		}

		// The held-item refresh is scheduled only when the player had no menu open, not when
		// switching between menus.
		if (!playersMenu.containsKey(player.getUniqueId())) {
			// re-set the held item on the next tick so the client receives it again
			ItemStack itemInHand = player.getInventory().getItemInHand();
			if (itemInHand != null) {
				Bukkit.getScheduler().runTask(hBukkit, () -> {
					ItemStack itemInHandNow = player.getInventory().getItemInHand();
					if (itemInHandNow != null) {
						player.getInventory().setItemInHand(null);
						player.getInventory().setItemInHand(itemInHandNow);
					}
				});
			}
		}

		// Declared outside the try so the catch can tell whether a window id was assigned and a
		// close packet is needed.
		MenuHolder menuHolder = null;
		try {
			HBukkitPlayer hPlayer = hBukkit.getPlayerManager().getHPlayer(player);

			synchronized (playersMenu) {
				// generate window id
				hPlayer.menuWindowIdCounter++;
				// The counter lives on the player and wraps: starting at 0 it becomes 1, below
				// 101, so the first id is 101; after 126 it becomes 127 and wraps back to 101.
				if (hPlayer.menuWindowIdCounter < WINDOW_ID_MIN || hPlayer.menuWindowIdCounter > WINDOW_ID_MAX)
					hPlayer.menuWindowIdCounter = WINDOW_ID_MIN;

				// Without an explicit context, the closed holder decides it. Example: with A open
				// under context (null, null), opening B gives context (A, (null, null)) so
				// displayPrevMenuToPlayer can return to A; reopening A itself keeps A's current
				// context.
				if (context == null) { // check context
					IMenu prevMenu = null;
					MenuContext prevContext = null;
					// Closed without a close-window packet; the old menu's onClose runs here,
					// before the new holder is stored.
					MenuHolder currentMenuHolder = closeCurrentMenuForPlayer(player, false);
					if (currentMenuHolder != null) {
						prevMenu = currentMenuHolder.getMenu();
						prevContext = currentMenuHolder.getContext();
					}
					if (menu.equals(prevMenu)) { // same menu? reuse context
						context = prevContext;
					} else { // otherwise prepare new context that goes back to previous menu
						context = new HBukkitMenuContext(prevMenu, prevContext);
					}
				} else {
					// An explicit context, as displayPrevMenuToPlayer passes, is kept unchanged;
					// the old menu is still closed first.
					closeCurrentMenuForPlayer(player, false);
				}

				// create menu window
				menuHolder = new MenuHolder(hPlayer.menuWindowIdCounter, menu, context);

				// add
				MenuHolder alreadyRemovedOldMenu = playersMenu.put(player.getUniqueId(), menuHolder);

				// teoretically old menu onClose() method
				callOnClose(player, alreadyRemovedOldMenu);

				// check if everything was removed correctly for that player
				Preconditions.checkArgument(alreadyRemovedOldMenu == null,
						"Menu wasn't closed before opening a new one! Impossible theoretically!");
			}

			// Runs after the holder is stored and records slots whose item has a positive
			// auto-update interval at this moment.
			menuHolder.cacheAutoUpdateItems();

			// send open window packet
			InventoryType inventoryType = player.getOpenInventory().getType();
			// If the player's view is only their own inventory nothing is closed; any other open
			// view is closed through Bukkit before the packet window is sent.
			if (inventoryType == InventoryType.PLAYER || inventoryType == InventoryType.CRAFTING
					|| inventoryType == InventoryType.CREATIVE) {
				// nothing
			} else {
				player.closeInventory();
			}

			// The window type is sent as a chest with the menu's size and the title for this
			// player.
			Object packetOpenWindow = NMS.getProtocolAccess().createPlayServerOpenWindowPacket(
					menuHolder.getWindowId(), menu.getSize(), "Chest", menu.getTitleFor(player));

			NMS.getPlayerAccess().sendPacket(player, packetOpenWindow);

			// send update packets and set current menu
			updateCurrentMenuForPlayer(player, menuHolder);
		} catch (Throwable t) {
			// Any failure in the steps above rolls back: the holder is removed and, if it was
			// built, the client window with its id is closed. onOpen is not called and the
			// throwable is not rethrown.
			playersMenu.remove(player.getUniqueId());
			if (menuHolder != null) {
				// client may have received open packet, so we need to only close window
				Object packetCloseWindow = NMS.getProtocolAccess()
						.createPlayServerCloseWindowPacket(menuHolder.getWindowId());
				NMS.getPlayerAccess().sendPacket(player, packetCloseWindow);
			}

			//noinspection UnnecessaryReturnStatement
			return;
		}

		// call onOpen()
		menuHolder.getMenu().onOpen(new MenuOpenAction(player));
	}

	@Override
	public IMenu getCurrentMenuForPlayer(Player player) {
		MenuHolder menuHolder = playersMenu.get(player.getUniqueId());
		if (menuHolder != null)
			return menuHolder.getMenu();
		return null;
	}

	@Override
	public MenuContext getCurrentMenuContextForPlayer(Player player) {
		MenuHolder menuHolder = playersMenu.get(player.getUniqueId());
		if (menuHolder != null)
			return menuHolder.getContext();
		return null;
	}

	@Override
	public boolean displayPrevMenuToPlayer(Player player) {
		// Walks back one step by reopening the previous menu with the previous context, so a chain
		// A, B, C goes C to B to A. Returns false when there is no context or its previous menu is
		// null, as for a first menu opened without context.
		MenuHolder menuHolder = playersMenu.get(player.getUniqueId());
		if (menuHolder != null && menuHolder.getContext() != null) {
			IMenu prevMenu = menuHolder.getContext().getPrevMenu();
			if (prevMenu != null) {
				displayMenuToPlayer(prevMenu, player, menuHolder.getContext().getPrevContext());
				return true;
			}
		}
		return false;
	}

	@Override
	public void closeCurrentMenuForPlayer(Player player) {
		closeCurrentMenuForPlayer(player, true);
	}

	// returns old menuHolder
	public MenuHolder closeCurrentMenuForPlayer(Player player, boolean sendPacket) {
		// Removal comes first, so of two concurrent callers only one gets the holder; null means
		// no menu was open and nothing else happens.
		MenuHolder menuHolder = playersMenu.remove(player.getUniqueId());

		if (menuHolder != null) {
			// onClose is reached even if building or sending the close packet throws, because it
			// sits in the finally block.
			try {
				if (sendPacket) {
					Object packetCloseWindow = NMS.getProtocolAccess()
							.createPlayServerCloseWindowPacket(menuHolder.getWindowId());

					NMS.getPlayerAccess().sendPacket(player, packetCloseWindow);
				}
			} finally {
				// onClose is always called on the primary thread
				if (!Bukkit.getServer().isPrimaryThread())
					Bukkit.getScheduler().runTask(hBukkit, () -> callOnClose(player, menuHolder));
				else
					callOnClose(player, menuHolder);
			}
		}

		return menuHolder;
	}

	/**
	 * Before onClose, a non-air cursor item goes back into the player's inventory; whatever
	 * addItem reports as not fitting is dropped at the player's location and the cursor is
	 * cleared. Errors there are printed and onClose still runs. A null holder, as put() returns in
	 * displayMenuToPlayer, does nothing.
	 */
	private void callOnClose(Player player, MenuHolder menuHolder) {
		if (menuHolder == null) {
			return;
		}

		try {
			if (player.getItemOnCursor() != null && player.getItemOnCursor().getType() != Material.AIR) {
				for (ItemStack left : player.getInventory().addItem(player.getItemOnCursor()).values())
					player.getWorld().dropItemNaturally(player.getLocation(), left);
				player.setItemOnCursor(null);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			menuHolder.getMenu().onClose(new MenuCloseAction(player));
		}
	}

	@Override
	public void updateCurrentMenuForPlayer(Player player) {
		updateCurrentMenuForPlayer(player, (IMenu) null, false);
	}

	@Override
	public void updateCurrentMenuForPlayer(Player player, IMenu menu) {
		updateCurrentMenuForPlayer(player, menu, false);
	}

	@Override
	public void updateCurrentMenuForPlayer(Player player, boolean updateTitle) {
		updateCurrentMenuForPlayer(player, (IMenu) null, updateTitle);
	}

	@Override
	public void updateCurrentMenuForPlayer(Player player, IMenu menu, boolean updateTitle) {
		MenuHolder menuHolder = playersMenu.get(player.getUniqueId());
		// A null menu matches whatever menu is open; otherwise the open menu must be the same
		// instance, compared with ==, not equals.
		if (menuHolder != null && (menu == null ? true : menuHolder.getMenu() == menu)) {
			if (updateTitle) {
				// reopen the window to update its title
				Object packetOpenWindow = NMS.getProtocolAccess().createPlayServerOpenWindowPacket(
						menuHolder.getWindowId(), menuHolder.getMenu().getSize(),
						"Chest", menuHolder.getMenu().getTitleFor(player));

				NMS.getPlayerAccess().sendPacket(player, packetOpenWindow);
			}

			updateCurrentMenuForPlayer(player, menuHolder);
		}
	}

	public void updateCurrentMenuForPlayer(Player player, MenuHolder menuHolder) {
		updateCurrentMenuForPlayer(player, menuHolder, false);
	}

	public void updateCurrentMenuForPlayer(Player player, MenuHolder menuHolder, boolean updatePlayerInventory) {
		// Only refreshes that include the player inventory are restricted to the primary thread.
		if (updatePlayerInventory)
			Preconditions.checkArgument(Bukkit.isPrimaryThread(), "Must be called from Bukkit primary thread!");

		// Menu slots come first and, when the player inventory is included, 36 more entries
		// follow. Slots are filled by position in getItems(), so that array must not be longer
		// than getSize().
		ItemStack[] items = new ItemStack[menuHolder.getMenu().getSize() + (updatePlayerInventory ? 36 : 0)];

		int i = 0;
		// Locks the menu object, the same monitor cacheAutoUpdateItems uses, while reading its
		// items.
		synchronized (menuHolder.getMenu()) {
			for (IMenuItem menuItem : menuHolder.getMenu().getItems()) {
				items[i] = createFinalItemStackFor(menuHolder, i, menuItem, player);
				i++;
			}
		}

		if (updatePlayerInventory) {
			/*
			0                     - 8 = inv 9-17
			9                     -17 = inv 18-26
			18                    -26 = inv 27-35
			27 = 36-9             -35 = inv 0-8
			 */

			for (i = 0; i < 36; i++) {
				// With a 27-slot menu, hotbar slot 0 lands at index 27+27=54 and inventory slot 9
				// at index 27, so the hotbar comes last.
				if (i < 9)
					items[menuHolder.getMenu().getSize() + 36-9 + i] = player.getInventory().getItem(i);
				else
					items[menuHolder.getMenu().getSize() + i-9] = player.getInventory().getItem(i);
			}
		}

		// send packet
		Object packetWindowItems = NMS.getProtocolAccess().createPlayServerWindowItemsPacket(
				menuHolder.getWindowId(), items);

		NMS.getPlayerAccess().sendPacket(player, packetWindowItems);

		// Window id -1 and slot -1 address the cursor, so the cursor item is re-sent after the
		// full refresh.
		if (updatePlayerInventory) {
			// reset item on cursor
			Object packetSetSlot = NMS.getProtocolAccess().createPlayServerSetSlotPacket(-1, -1,
					player.getItemOnCursor());
			NMS.getPlayerAccess().sendPacket(player, packetSetSlot);
		}
	}

	@Override
	public void updateCurrentMenuForPlayer(Player player, int slot) {
		updateCurrentMenuForPlayer(player, (IMenu) null, slot);
	}

	@Override
	public void updateCurrentMenuForPlayer(Player player, IMenu menu, int slot) {
		MenuHolder menuHolder = playersMenu.get(player.getUniqueId());
		if (menuHolder != null && (menu == null ? true : menuHolder.getMenu() == menu)) {
			updateCurrentMenuForPlayer(player, menuHolder, slot);
		}
	}

	public void updateCurrentMenuForPlayer(Player player, MenuHolder menuHolder, int slot) {
		// Re-renders one slot from menu.getItem(slot) in the menu's window; the skull-listening
		// state of that slot is refreshed as a side effect.
		ItemStack is = createFinalItemStackFor(menuHolder, slot, menuHolder.getMenu().getItem(slot), player);

		// send packet
		Object packetSetSlot = NMS.getProtocolAccess().createPlayServerSetSlotPacket(menuHolder.getWindowId(), slot, is);
		NMS.getPlayerAccess().sendPacket(player, packetSetSlot);
	}

	@Override
	public MenuContext createMenuContext(IMenu prevMenu, MenuContext prevContext) {
		return new HBukkitMenuContext(prevMenu, prevContext);
	}


	// utils

	protected ItemStack createFinalItemStackFor(MenuHolder menuHolder, int slot, IMenuItem menuItem, Player player) {
		// Empty slots: a null item or null properties render as null.
		if (menuItem == null)
			return null;

		ItemProperties properties = menuItem.getItemPropertiesFor(player);

		if (properties == null)
			return null;

		ItemStack is = properties.getItemStackRepresentation();

		ItemMeta im = is.getItemMeta();

		// Name and lore from the menu item overwrite those of the representation stack, but only
		// when it has item meta.
		if (im != null) {
			im.setDisplayName(menuItem.getNameFor(player));
			im.setLore(menuItem.getDescriptionFor(player));

			is.setItemMeta(im);
		}

		// Skull stacks are registered as listened slots with this exact ItemStack object; any
		// other type removes an earlier registration, so a slot changing from skull to something
		// else stops being watched. A null holder skips this bookkeeping.
		if (menuHolder != null) {
			if (is.getType() == Material.SKULL_ITEM) {
				menuHolder.listenSlot(slot, is);
			} else {
				menuHolder.unlistenSlot(slot);
			}
		}

		return is;
	}


	// little holder class

	public static class MenuHolder {
		private final int windowId;
		private final IMenu menu;
		private final MenuContext context;
		/**
		 * Null, not empty, when no item has a positive auto-update interval.
		 */
		private Map<Integer, IMenuItem> cachedAutoUpdateItems;
		/**
		 * Created lazily by listenSlot and never left empty: removing its last entry sets it back
		 * to null, so readers must handle null.
		 */
		private Map<Integer, ListeningContext> listeningSlots;

		public MenuHolder(int windowId, IMenu menu) {
			this(windowId, menu, null);
		}

		public MenuHolder(int windowId, IMenu menu, MenuContext context) {
			this.windowId = windowId;
			this.menu = menu;
			this.context = context;
		}

		public int getWindowId() {
			return windowId;
		}

		public IMenu getMenu() {
			return menu;
		}

		public MenuContext getContext() {
			return context;
		}

		/**
		 * Rebuilds the map on each call; keys are indices into getItems().
		 */
		public void cacheAutoUpdateItems() {
			Map<Integer, IMenuItem> cachedItems = null;

			synchronized (menu) {
				IMenuItem[] menuItems = menu.getItems();
				for (int i = 0; i < menuItems.length; i++) {
					IMenuItem menuItem = menuItems[i];
					if (menuItem != null && menuItem.getAutoUpdateInterval() > 0) {
						if (cachedItems == null) cachedItems = new HashMap<>();
						cachedItems.put(i, menuItem);
					}
				}
			}

			cachedAutoUpdateItems = cachedItems;
		}

		public Map<Integer, IMenuItem> getCachedAutoUpdateItems() {
			return cachedAutoUpdateItems;
		}

		public void listenSlot(int slot, ItemStack itemStack) {
			if (listeningSlots == null)
				listeningSlots = Collections.synchronizedMap(new HashMap<>());

			listeningSlots.put(slot, new ListeningContext(itemStack));
		}

		public void unlistenSlot(int slot) {
			if (listeningSlots == null)
				return;

			if (listeningSlots.remove(slot) != null && listeningSlots.size() == 0)
				listeningSlots = null;
		}

		public Map<Integer, ListeningContext> getListeningSlots() {
			return listeningSlots;
		}
	}

	/**
	 * Watches one ItemStack object by hash code, taken at construction. updated() returns true
	 * once per change and stores the new hash, so the next call returns false until the stack
	 * changes again.
	 */
	public static class ListeningContext {
		private final ItemStack itemStack;
		private int hashCode;

		public ListeningContext(ItemStack itemStack) {
			this.itemStack = itemStack;
			this.hashCode = itemStack.hashCode();
		}

		public boolean updated() {
			int newHashCode = itemStack.hashCode();
			if (hashCode != newHashCode) {
				hashCode = newHashCode;
				return true;
			}
			return false;
		}

		public ItemStack getItemStack() {
			return itemStack;
		}

		public int getHashCode() {
			return hashCode;
		}
	}

}
