/*
 * Holds up to 36 menu items laid over a player's own inventory and pushes slot changes to the
 * client as set-slot packets in window 0. Slot reads and writes lock on this object, and setItem
 * calls updateItem with whether the slot was filled before.
 */
package io.lorlaria.bukkit.menu;

import io.lorlaria.bukkit.api.menu.IMenuItem;
import io.lorlaria.bukkit.api.menu.PlayerMenu;
import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.player.HBukkitPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class HBukkitPlayerMenu implements PlayerMenu {
	private static final int ITEM_SIZE = 36;

	private final HBukkitMenuManager menuManager;
	private final HBukkitPlayer hPlayer;
	private final IMenuItem[] items = new IMenuItem[ITEM_SIZE];
	public boolean stopUpdateItems;

	public HBukkitPlayerMenu(HBukkitMenuManager menuManager, HBukkitPlayer hPlayer) {
		this.menuManager = menuManager;
		this.hPlayer = hPlayer;
	}

	@Override
	public IMenuItem[] getItems() {
		return items;
	}

	@Override
	public void setItem(int slot, IMenuItem item) {
		// Out-of-range slots are ignored silently, as in the other slot methods.
		if (slot < 0 || slot >= ITEM_SIZE)
			return;

		synchronized (this) {
			// Whether the slot was filled before tells updateItem to send a packet even when the
			// new item is null.
			boolean prevExists = items[slot] != null;

			items[slot] = item;

			updateItem(slot, prevExists);
		}
	}

	@Override
	public IMenuItem getItem(int slot) {
		if (slot < 0 || slot >= ITEM_SIZE)
			return null;

		synchronized (this) {
			return items[slot];
		}
	}

	@Override
	public boolean hasItem(int slot) {
		if (slot < 0 || slot >= ITEM_SIZE)
			return false;

		synchronized (this) {
			return items[slot] != null;
		}
	}

	@Override
	public void updateItem(int slot) {
		// Passes false, so a slot that is empty now sends nothing.
		updateItem(slot, false);
	}

	public void updateItem(int slot, boolean prevExists) {
		if (slot < 0 || slot >= ITEM_SIZE)
			return;

		IMenuItem item;

		synchronized (this) {
			item = items[slot];
		}

		// Nothing to show or clear: the slot is empty now and was empty before.
		if (item == null && !prevExists) return;

		Player player = Bukkit.getServer().getPlayer(hPlayer.getPlayerUniqueId());

		// An offline player is skipped.
		if (player == null) return;

		// The payload is the real inventory item at this slot only when the slot was filled
		// before, otherwise null; PlayerMenuPacketAdapter converts the menu slot to a protocol
		// slot.
		Object packetSetSlot = NMS.getProtocolAccess().createPlayServerSetSlotPacket(0,
				PlayerMenuPacketAdapter.menuSlotToProtocolSlot(slot), prevExists ? player.getInventory().getItem(slot) : null);

		NMS.getPlayerAccess().sendPacket(player, packetSetSlot);
	}
}
