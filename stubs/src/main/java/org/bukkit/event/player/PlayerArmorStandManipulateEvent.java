// Stand-in of the Bukkit 1.8 API, written from this project's callers.
package org.bukkit.event.player;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PlayerArmorStandManipulateEvent extends PlayerInteractEntityEvent {

	private final ItemStack playerItem;
	private final ItemStack armorStandItem;

	public PlayerArmorStandManipulateEvent(Player who, ArmorStand clickedEntity, ItemStack playerItem, ItemStack armorStandItem) {
		super(who, clickedEntity);
		this.playerItem = playerItem;
		this.armorStandItem = armorStandItem;
	}

	public ItemStack getPlayerItem() {
		return this.playerItem;
	}

	public ItemStack getArmorStandItem() {
		return this.armorStandItem;
	}

	@Override
	public ArmorStand getRightClicked() {
		return (ArmorStand) this.clickedEntity;
	}

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
