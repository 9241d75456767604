/*
 * Turns Bukkit inventory clicks and drags into one InventoryMoveContentEvent. That event lists
 * each stack movement as a MovingItemStack: the item, the amount, the source inventory and slot,
 * and the target inventory and slot. Both handlers run at HIGHEST priority and skip events that
 * are already cancelled. They work out the amounts an action would move from the slot contents,
 * the cursor and the view, then pass them to callMoveContentEvent. If any listener cancels the
 * custom event, the original click or drag is cancelled too, so the move never happens. A null
 * inventory with slot -1 stands for the cursor, and slot -999 for a drop out of the window.
 */
package io.lorlaria.bukkit.listener;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.event.inventory.InventoryMoveContentEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Transformer and uniformizer for inventory click and drag events into a single event.
 */
public class InventoryContentListener implements Listener {

    /*-------------------- Stored attributes --------------------*/

    // The plugin.
    private final HBukkit hBukkit;

    /*-------------------- Creator --------------------*/

    /**
     * Creates a new InventoryContentListener.
     *
     * @param hBukkit The plugin.
     */
    public InventoryContentListener(HBukkit hBukkit) {
        // Used only to reach the server's plugin manager when the custom event is fired.
        this.hBukkit = hBukkit;
    }

    /*-------------------- Methods --------------------*/

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        // Each branch below handles one action. An action with no branch, such as CLONE_STACK,
        // fires nothing and leaves the click untouched.
        InventoryAction action = event.getAction();

        // Pickup actions move items from the clicked slot to the cursor, so the target is written
        // as (null, -1).
        if (action == InventoryAction.PICKUP_ALL) { // Take all from a slot
            callMoveContentEvent(
                    event,
                    new InventoryMoveContentEvent.MovingItemStack(
                            event.getCurrentItem(),
                            event.getCurrentItem().getAmount(),
                            event.getClickedInventory(),
                            event.getSlot(),
                            null,
                            -1
                    )
            );
        } else if (action == InventoryAction.PICKUP_HALF) { // Take half
            // Is ceiled
            callMoveContentEvent(
                    event,
                    new InventoryMoveContentEvent.MovingItemStack(
                            event.getCurrentItem(),
                            (event.getCurrentItem().getAmount() + 1) / 2,
                            event.getClickedInventory(),
                            event.getSlot(),
                            null,
                            -1
                    )
            );
        } else if (action == InventoryAction.PICKUP_ONE) { // Get one
            // The half case above rounds up, so a slot of 7 gives (7 + 1) / 2 = 4 to the cursor;
            // this case always moves exactly one item.
            callMoveContentEvent(
                    event,
                    new InventoryMoveContentEvent.MovingItemStack(
                            event.getCurrentItem(),
                            1,
                            event.getClickedInventory(),
                            event.getSlot(),
                            null,
                            -1
                    )
            );
        } else if (action == InventoryAction.PICKUP_SOME) { // During drag
            // Get all without excess amount
            callMoveContentEvent(
                    event,
                    new InventoryMoveContentEvent.MovingItemStack(
                            event.getCurrentItem(),
                            someAmount(event.getCurrentItem(), event.getCursor()),
                            event.getClickedInventory(),
                            event.getSlot(),
                            null,
                            -1
                    )
            );
        } else if (action == InventoryAction.PLACE_ALL) { // Drop all on a slot
            // Place actions run the other way: the cursor is the source (null, -1) and the clicked
            // slot is the target.
            callMoveContentEvent(
                    event,
                    new InventoryMoveContentEvent.MovingItemStack(
                            event.getCursor(),
                            event.getCursor().getAmount(),
                            null,
                            -1,
                            event.getClickedInventory(),
                            event.getSlot()
                    )
            );
        } else if (action == InventoryAction.PLACE_ONE) { // Place one
            callMoveContentEvent(
                    event,
                    new InventoryMoveContentEvent.MovingItemStack(
                            event.getCursor(),
                            1,
                            null,
                            -1,
                            event.getClickedInventory(),
                            event.getSlot()
                    )
            );
        } else if (action == InventoryAction.PLACE_SOME) { // Place some
            // someAmount(cursor, slot) limits the move to the room left in the slot. For example,
            // a cursor of 40 dropped on 50 of a 64-stack moves min(40, 64 - 50) = 14.
            callMoveContentEvent(
                    event,
                    new InventoryMoveContentEvent.MovingItemStack(
                            event.getCursor(),
                            someAmount(event.getCursor(), event.getCurrentItem()),
                            null,
                            -1,
                            event.getClickedInventory(),
                            event.getSlot()
                    )
            );
        } else if (action == InventoryAction.SWAP_WITH_CURSOR) { // Swap
            // A swap is reported as two movements in one event, slot to cursor and cursor to slot,
            // so one cancellation blocks both.
            callMoveContentEvent(
                    event,
                    new InventoryMoveContentEvent.MovingItemStack(
                            event.getCurrentItem(),
                            event.getCurrentItem().getAmount(),
                            event.getClickedInventory(),
                            event.getSlot(),
                            null,
                            -1
                    ),
                    new InventoryMoveContentEvent.MovingItemStack(
                            event.getCursor(),
                            event.getCursor().getAmount(),
                            null,
                            -1,
                            event.getClickedInventory(),
                            event.getSlot()
                    )
            );
        } else if (action == InventoryAction.MOVE_TO_OTHER_INVENTORY) { // Shift-click
            // A shift-click sends the clicked stack to the other half of the view. The target
            // slots are predicted here from a snapshot of the target's contents.
            Inventory fromInventory = event.getClickedInventory();
            int fromSlot = event.getSlot();
            Inventory toInventory = otherInventory(event);

            // When there is no target, or the target is a crafting, workbench or merchant
            // inventory, the method returns before firing, so these shift-clicks are neither
            // reported nor cancelled here.
            if (toInventory == null)
                return;
            else if (toInventory.getType() == InventoryType.CRAFTING || toInventory.getType() == InventoryType.WORKBENCH
                    || toInventory.getType() == InventoryType.MERCHANT)
                return;

            ItemStack itemStack = event.getCurrentItem(); // Accurate at this point
            List<InventoryMoveContentEvent.MovingItemStack> movingItems = new ArrayList<>();
            // Counts the items not yet placed; each planned slot subtracts its share.
            int remainingAmount = itemStack.getAmount();

            ItemStack[] contents = toInventory.getContents();
            // Contents are walked twice: similar slots are filled first, then empty slots, each
            // in slot index order.
            for (int k = 0; k < contents.length * 2; k++) { // You can't replace, apparently
                // k runs from 0 to 2n - 1, and k % n maps both passes onto the same slot indices.
                // With 36 slots, k = 40 is slot 4 in the second pass.
                int i = k % contents.length;
                ItemStack otherItemStack = contents[i];

                // In the second pass an empty slot takes up to one full stack. For example, 100
                // items of a 64-stack plan 64 in the first empty slot and 36 in the next.
                if (k >= contents.length && (otherItemStack == null || otherItemStack.getType() == Material.AIR)) {
                    // Empty case
                    int amount = Math.min(itemStack.getMaxStackSize(), remainingAmount);
                    remainingAmount -= amount;
                    if (amount != 0) // Update remaining amount
                        movingItems.add(new InventoryMoveContentEvent.MovingItemStack(itemStack, amount, fromInventory, fromSlot, toInventory, i));
                } else if (k < contents.length && itemStack.isSimilar(otherItemStack)) {
                    // Same item case
                    int amount = Math.min(Math.max(0, otherItemStack.getMaxStackSize() - otherItemStack.getAmount()), remainingAmount);
                    // In the first pass, a similar stack takes only its free room, clamped at
                    // zero. For example, 20 items into a stack of 60 of 64 plan 4 and leave 16.
                    remainingAmount -= amount;
                    if (amount != 0) // Update remaining amount
                        movingItems.add(new InventoryMoveContentEvent.MovingItemStack(itemStack, amount, fromInventory, fromSlot, toInventory, i));
                }

                // The loop stops once everything is placed. If slots run out first, the leftover
                // items are not listed, so the event can describe less than the whole stack.
                if (remainingAmount <= 0)
                    break;
            }

            // When nothing fits, no event is fired and the click goes ahead unchecked.
            if (movingItems.isEmpty()) {
                return;
            }

            callMoveContentEvent(event, movingItems);
        } else if (action == InventoryAction.COLLECT_TO_CURSOR) { // Collect by double click
            // A double click gathers similar items onto the cursor. The event is fired only when
            // the clicked slot is empty.
            if (event.getCurrentItem() != null && event.getCurrentItem().getType() != Material.AIR)
                return; // Something is clicked - Can't be right click

            ItemStack itemStack = event.getCursor();

            if (itemStack.getAmount() >= itemStack.getMaxStackSize())
                return; // Already full

            // This is the room left on the cursor; a cursor of 10 of 64 can collect 54.
            int remainingAmount = itemStack.getMaxStackSize() - itemStack.getAmount();
            List<InventoryMoveContentEvent.MovingItemStack> movingItems = new ArrayList<>();

            // For each inventory (top and bottom), start from non-full stacks then full
            collect:
            for (int pass = 0; pass < 2; pass++) {

                // Pass 0 takes only from partial stacks and pass 1 only from full ones. Within
                // each pass, the top inventory is scanned before the bottom one, in slot order.
                for (int inventoryIndex = 0; inventoryIndex < 2; inventoryIndex++) {
                    Inventory inventory = inventoryIndex == 0 ? event.getView().getTopInventory() : event.getView().getBottomInventory();

                    ItemStack[] contents = inventory.getContents();
                    for (int i = 0; i < contents.length; i++) { // You can't replace, apparently
                        ItemStack otherItemStack = contents[i];

                        if ((otherItemStack == null || otherItemStack.getType() == Material.AIR))
                            continue;

                        if (pass == 0 && otherItemStack.getAmount() >= otherItemStack.getMaxStackSize())
                            continue;
                        else if (pass == 1 && otherItemStack.getAmount() != otherItemStack.getMaxStackSize()) {
                            // No remaining + no remaining slot to swap = can't be cancelled
                            // Also -> can't even get here by the first pass
                            continue;
                        }

                        // Each similar stack gives up what the cursor still has room for. With 54
                        // of room, stacks of 30 and 40 give 30 and then 24, and the labelled break
                        // leaves all three loops.
                        if (otherItemStack.isSimilar(itemStack)) {
                            // Same item case
                            int amount = Math.min(otherItemStack.getAmount(), remainingAmount);
                            remainingAmount -= amount;
                            if (amount != 0)
                                movingItems.add(new InventoryMoveContentEvent.MovingItemStack(itemStack, amount, inventory, i, null, -1));

                            if (remainingAmount <= 0)
                                break collect;
                        }
                    }
                }

            }

            if (movingItems.isEmpty()) {
                return;
            }

            callMoveContentEvent(event, movingItems);
        } else if (action == InventoryAction.HOTBAR_SWAP || action == InventoryAction.HOTBAR_MOVE_AND_READD) { // Hotbar key press over slot
            Inventory inventory = event.getClickedInventory();
            List<InventoryMoveContentEvent.MovingItemStack> movingItems = new ArrayList<>();

            // This happens when the hovered slot in the bottom inventory has the same index as the
            // pressed hotbar key.
            if (event.getView().getBottomInventory() == inventory && event.getSlot() == event.getHotbarButton())
                return; // Same slot

            // The hovered stack goes to the bottom-inventory slot whose index equals the hotbar
            // button.
            ItemStack itemStack = event.getCurrentItem();
            if (itemStack != null && itemStack.getType() != Material.AIR) {
                movingItems.add(new InventoryMoveContentEvent.MovingItemStack(
                        itemStack, itemStack.getAmount(), inventory, event.getSlot(), event.getView().getBottomInventory(), event.getHotbarButton()));
            }

            // The hotbar stack goes the other way. An empty side adds no entry, so a plain move
            // yields one movement and a real swap yields two.
            itemStack = event.getView().getBottomInventory().getItem(event.getHotbarButton());
            if (itemStack != null && itemStack.getType() != Material.AIR) {
                movingItems.add(new InventoryMoveContentEvent.MovingItemStack(
                        itemStack, itemStack.getAmount(), event.getView().getBottomInventory(), event.getHotbarButton(), inventory, event.getSlot()));
            }

            if (movingItems.isEmpty())
                return;

            callMoveContentEvent(event, movingItems);
        } else if (action == InventoryAction.DROP_ALL_SLOT) { // Pressing CRTL-Q over slot
            ItemStack itemStack = event.getCurrentItem();

            if (itemStack == null || itemStack.getType() == Material.AIR)
                return;

            // A drop has no target inventory and uses slot -999; the whole slot stack is reported.
            callMoveContentEvent(
                    event,
                    Collections.singletonList(new InventoryMoveContentEvent.MovingItemStack(
                            itemStack, itemStack.getAmount(), event.getClickedInventory(), event.getSlot(), null, -999)));
        } else if (action == InventoryAction.DROP_ONE_SLOT)  { // Pressing Q over slot
            ItemStack itemStack = event.getCurrentItem();

            if (itemStack == null || itemStack.getType() == Material.AIR)
                return;

            callMoveContentEvent(
                    event,
                    Collections.singletonList(new InventoryMoveContentEvent.MovingItemStack(
                            itemStack, 1, event.getClickedInventory(), event.getSlot(), null, -999)));
        } else if (action == InventoryAction.DROP_ALL_CURSOR) { // Pressing CRTL-Q with cursor
            // Cursor drops have no inventory on either side: the cursor is the source and outside
            // the window is the target.
            ItemStack itemStack = event.getCursor();

            if (itemStack == null || itemStack.getType() == Material.AIR)
                return;

            callMoveContentEvent(
                    event,
                    Collections.singletonList(new InventoryMoveContentEvent.MovingItemStack(
                            itemStack, itemStack.getAmount(), null, -1, null, -999)));
        } else if (action == InventoryAction.DROP_ONE_CURSOR) { // Pressing Q with cursor
            ItemStack itemStack = event.getCursor();

            if (itemStack == null || itemStack.getType() == Material.AIR)
                return;

            callMoveContentEvent(
                    event,
                    Collections.singletonList(new InventoryMoveContentEvent.MovingItemStack(
                            itemStack, 1, null, -1, null, -999)));
        }

        // HOTBAR_SWAP = when swapping to a hotbar slot, bugged when hotbarButton == slot
        // HOTBAR_MOVE_AND_READD = rarely happen : when trying to swap to a hotbar slot
        // CLONE_STACK = Wat?

        // Crafting
        // Nothing special: bugs well
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryDrag(InventoryDragEvent event) {
        // A drag spreads the old cursor stack over several slots. getNewItems maps each raw view
        // slot to the stack it will hold once the drag is applied.
        List<InventoryMoveContentEvent.MovingItemStack> movingItems = new ArrayList<>();

        // Read only!
        for (Map.Entry<Integer, ItemStack> entry : event.getNewItems().entrySet()) {
            int rawSlot = entry.getKey();
            Inventory inventory;
            // Raw slots number the top inventory first, so any raw slot at or past its size
            // belongs to the bottom inventory. convertSlot then gives the index inside that
            // inventory.
            if (rawSlot >= event.getView().getTopInventory().getSize())
                inventory = event.getView().getBottomInventory();
            else
                inventory = event.getView().getTopInventory();

            int slot = event.getView().convertSlot(rawSlot);
            ItemStack itemStack = entry.getValue(); // Readonly! But can be compared
            ItemStack oldItemStack = inventory.getItem(slot);

            // The moved amount is the new count minus the old one; a slot going from 5 to 9
            // receives 4. Empty slots receive the whole new amount.
            int amount;
            if (oldItemStack != null && oldItemStack.getType() != Material.AIR)
                amount = itemStack.getAmount() - oldItemStack.getAmount();
            else
                amount = itemStack.getAmount();

            // Slots with no change are skipped. Every entry names the old cursor as its source.
            if (amount != 0)
                movingItems.add(new InventoryMoveContentEvent.MovingItemStack(event.getOldCursor(), amount, null, -1, inventory, slot));
        }

        if (movingItems.isEmpty())
            return;

        callMoveContentEvent(event, movingItems);
    }

    /**
     * Gets the corresponding amount to remove from a full left slot. (From to)
     *
     * @param from From ItemStack.
     * @param to   To ItemStack.
     */
    private int someAmount(ItemStack from, ItemStack to) {
        // Returns the free room of to, capped by what from holds. For example, from 30 and to 50
        // of 64 gives min(30, 14) = 14.
        int maxStackSize = to.getMaxStackSize();
        int amount = maxStackSize - to.getAmount();
        return Math.min(from.getAmount(), amount);
    }

    /**
     * Gets the other inventory opened. (Not the clicked inventory)
     *
     * @param event The InventoryClickEvent.
     */
    private Inventory otherInventory(InventoryClickEvent event) {
        Inventory currentInventory = event.getClickedInventory();

        // Compares by identity. A click on the top inventory returns the bottom one; any other
        // clicked inventory, null included, returns the top one.
        if (event.getView().getTopInventory() == currentInventory) {
            return event.getView().getBottomInventory();
        } else {
            return event.getView().getTopInventory();
        }
    }

    /**
     * Calls the custom event.
     *
     * @param originalEvent The original clicked event.
     * @param movingItems   Items moved.
     * @return {@code true} if the final event is cancelled.
     */
    private boolean callMoveContentEvent(InventoryClickEvent originalEvent, InventoryMoveContentEvent.MovingItemStack... movingItems) {
        // Wraps the varargs in a list so that both overloads share one firing path.
        return callMoveContentEvent(originalEvent, Arrays.asList(movingItems));
    }

    /**
     * Calls the custom event.
     *
     * @param originalEvent The original clicked event.
     * @param movingItems   Items moved.
     * @return {@code true} if the final event is cancelled.
     */
    private boolean callMoveContentEvent(InventoryInteractEvent originalEvent, List<InventoryMoveContentEvent.MovingItemStack> movingItems) {
        // The custom event gets the view and the clicking entity of the original event, together
        // with the planned movements.
        InventoryMoveContentEvent event = new InventoryMoveContentEvent(
                originalEvent.getView(),
                originalEvent.getWhoClicked(),
                movingItems
        );

        // callEvent runs the listeners before it returns, so the cancel state can be read right
        // after.
        hBukkit.getServer().getPluginManager().callEvent(event);

        // Only a cancellation is passed back. An uncancelled custom event leaves the original
        // event's state unchanged.
        if (event.isCancelled()) {
            originalEvent.setCancelled(true);
            return true;
        } else {
            return false;
        }
    }

}
