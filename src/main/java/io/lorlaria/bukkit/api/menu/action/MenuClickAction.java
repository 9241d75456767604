/*
 * Carries one click on a menu slot to an item's onClick handler, holding the menu, slot, player
 * and click type plus how the click arrived. The constructor that is chosen fixes the cause. Only
 * the interact constructor stores a PlayerInteractEvent. updateItem is the one mutable field, a
 * flag that starts false and that a handler may set.
 */
package io.lorlaria.bukkit.api.menu.action;

import io.lorlaria.bukkit.api.menu.IMenu;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerInteractEvent;

public class MenuClickAction {

    private final IMenu menu;
    private final int menuSlot;
    private final Player player;
    private final ClickType clickType;

    private final Cause cause;
    /**
     * Stays null when the action is built by the inventory-click constructor.
     */
    private PlayerInteractEvent interactEvent;

    private boolean updateItem;

    public MenuClickAction(IMenu menu, int menuSlot, Player player, ClickType clickType) {
        this.menu = menu;
        this.menuSlot = menuSlot;
        this.player = player;
        this.clickType = clickType;
        // Because the cause is set by whichever constructor runs, getCause tells handlers whether
        // an interact event was supplied.
        this.cause = Cause.INVENTORY_CLICK;
    }

    public MenuClickAction(IMenu menu, int menuSlot, Player player, ClickType clickType, PlayerInteractEvent interactEvent) {
        this.menu = menu;
        this.menuSlot = menuSlot;
        this.player = player;
        this.clickType = clickType;
        this.interactEvent = interactEvent;
        this.cause = Cause.INTERACT_EVENT;
    }

    public IMenu getMenu() {
        return menu;
    }

    public int getMenuSlot() {
        return menuSlot;
    }

    public Player getPlayer() {
        return player;
    }

    public ClickType getClickType() {
        return clickType;
    }

    public Cause getCause() {
        return cause;
    }

    public PlayerInteractEvent getInteractEvent() {
        return interactEvent;
    }

    public boolean isUpdateItem() {
        return updateItem;
    }

    public void setUpdateItem(boolean updateItem) {
        this.updateItem = updateItem;
    }

    public enum Cause {
        INVENTORY_CLICK, INTERACT_EVENT
    }

}
