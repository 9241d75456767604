/*
 * Adjusts vanilla behaviour for cancelled clicks and hits, and for taking villager trade results
 * with a number key. Two lowest-priority handlers run before other plugins: one reopens cancelled
 * air clicks, and the other acts on cancelled melee hits by a blocking player. The
 * highest-priority click handler moves away whatever sits in the target hotbar slot before a
 * number-key trade pickup, using a locked bedrock item as a temporary placeholder.
 */
package io.lorlaria.bukkit.listener.fix;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.nms.NMS;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.PlayerInventory;

public class MerchantInventoryFixListener implements Listener {

    private final HBukkit hBukkit;
    private final ItemStack BLOCKING_ITEM = new ItemStack(Material.BEDROCK);

    public MerchantInventoryFixListener(HBukkit hBukkit) {
        this.hBukkit = hBukkit;

        HAPI.getItemManager().setLocked(BLOCKING_ITEM, true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Runs first and lifts cancellation only for air clicks, so later handlers treat those
        // clicks as live; block clicks stay cancelled.
        if (event.isCancelled()) {
            if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_AIR)
                event.setCancelled(false);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageEvent event) {
        if (event.isCancelled()) {
            if (event.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
                if (event instanceof EntityDamageByEntityEvent) {
                    EntityDamageByEntityEvent entityDamageByEntityEvent = (EntityDamageByEntityEvent) event;
                    if (entityDamageByEntityEvent.getDamager() instanceof Player) {
                        Player damager = (Player) entityDamageByEntityEvent.getDamager();
                        // A cancelled melee hit from a player who is blocking triggers a
                        // release-use-item packet for that player through the NMS layer.
                        if (damager.isBlocking()) NMS.getProtocolAccess().sendReleaseUseItemPacket(damager);
                    }
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getSlotType() == InventoryType.SlotType.RESULT) {
            if (event.getClick() == ClickType.NUMBER_KEY && event.getInventory() instanceof MerchantInventory && event.getCurrentItem() != null && event.getCurrentItem().getType() != Material.AIR) {
                int toSlot = event.getHotbarButton();
                PlayerInventory inv = event.getWhoClicked().getInventory();
                ItemStack toItem = inv.getItem(toSlot);
                if (toItem != null && toItem.getType() != Material.AIR) {
                    // Temporarily occupy the hotbar slot so the displaced item is moved elsewhere
                    boolean added = false;
                    try {
                        // The placeholder stops addItem from putting the displaced stack straight
                        // back into the slot being freed.
                        inv.setItem(toSlot, BLOCKING_ITEM.clone());
                        // Leftovers are keyed by argument index, so key 0 is the part of the
                        // single stack that didn't fit. For example, 10 arrows with room for 6
                        // leaves 4, and those 4 go back into the slot.
                        Map<Integer, ItemStack> rest = inv.addItem(toItem);
                        if (rest.isEmpty()) {
                            added = true;
                        } else {
                            toItem = rest.get(0);
                        }
                    } finally {
                        // Placed in finally so the placeholder is replaced even if addItem throws;
                        // an emptied slot lets the trade result land there.
                        inv.setItem(toSlot, added ? null : toItem);
                    }
                    if (event.getWhoClicked() instanceof Player player) {
                        // The server changed slots outside the normal click flow, so the client's
                        // view is resynced on the next tick.
                        Bukkit.getScheduler().runTask(hBukkit, () -> {
                            if (player.isValid()) player.updateInventory();
                        });
                    }
                }
            }
        }
    }
}
