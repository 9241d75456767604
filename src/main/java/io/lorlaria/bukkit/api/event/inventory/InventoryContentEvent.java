/*
 * Base for cancellable inventory events that also record which human entity caused them. The
 * inventory view goes to Bukkit's InventoryEvent, cancellation starts false, and Lombok supplies
 * the getters and the cancelled setter.
 */
package io.lorlaria.bukkit.api.event.inventory;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.InventoryView;

@Getter
public class InventoryContentEvent extends InventoryEvent implements Cancellable {
    /* Params: */

    /* The HumanEntity that triggered the InventoryContentEvent. */
    private final HumanEntity whoClicked;

    /* Whether the event is cancelled. */
    @Setter private boolean cancelled = false;

    /* Cons: */

    public InventoryContentEvent(InventoryView transaction, HumanEntity humanEntity) {
        super(transaction);

        this.whoClicked = humanEntity;
    }

}
