/*
 * A cancellable inventory event carrying a list of item movements, each recording an item stack,
 * an amount, and its source and target inventory and slot. It keeps its own static handler list,
 * returned by both the static getHandlerList and the instance getHandlers, as Bukkit expects from
 * every event class.
 */
package io.lorlaria.bukkit.api.event.inventory;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

@Getter
public class InventoryMoveContentEvent extends InventoryContentEvent {
    /**
     * Handler list for this Event to maintain java impl norms.
     */
    private static final HandlerList handlers = new HandlerList();
    public static HandlerList getHandlerList() { return handlers; }

    private final List<MovingItemStack> movedItems;

    public InventoryMoveContentEvent(InventoryView transaction, HumanEntity whoClicked, List<MovingItemStack> movedItem) {
        super(transaction, whoClicked);
        // The list reference is stored as given, so later changes the caller makes to it stay
        // visible to listeners.
        this.movedItems = movedItem;
    }

    /* Getters: */

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    /* Objects: */

    @AllArgsConstructor
    @Getter @ToString
    public static class MovingItemStack {
        private final ItemStack movedItem;
        private final int movedAmount;
        private final Inventory fromInventory;
        private final int fromSlot;
        private final Inventory toInventory;
        private final int toSlot;
    }
}
