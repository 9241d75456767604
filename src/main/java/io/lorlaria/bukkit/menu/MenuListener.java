/*
 * Keeps open custom menus current and guards them during clicks. Each server tick it queues work
 * on the server executor. That work locks the manager's holder map, refreshes auto-updating items
 * whose interval has come due and, every tenth tick, resends changed listening slots as raw
 * set-slot packets. Inventory clicks schedule any stored after-click task and briefly plug empty
 * armor slots with tagged barriers. Opening any inventory or quitting drops the player's holder,
 * so per-player state lives only while that menu is shown.
 */
package io.lorlaria.bukkit.menu;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.event.server.ServerTickEvent;
import io.lorlaria.bukkit.api.material.MaterialGroup;
import io.lorlaria.bukkit.api.menu.IMenuItem;
import io.lorlaria.bukkit.nms.NMS;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class MenuListener implements Listener {

    /**
     * Custom-data key whose presence, holding an integer, marks a barrier as a temporary lock item
     * rather than an ordinary barrier.
     */
    private static final String LOCK_ITEM_META = "_PM_BLOCK";

    private final HBukkitMenuManager menuManager;

    /**
     * Counter written into each new lock item's custom data; it only grows, so successive lock
     * items carry different values.
     */
    private int lockItemIndex = 0;

    public MenuListener(HBukkitMenuManager menuManager) {
        this.menuManager = menuManager;
    }

    /**
     * The first call stores 0 under the key and leaves the counter at 1; the item is also flagged
     * locked through the item manager.
     */
    private ItemStack newLockItem() {
        ItemStack itemStack = new ItemStack(Material.BARRIER);
        HAPI.getItemManager().setLocked(itemStack, true);
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.getCustomData().set(LOCK_ITEM_META, lockItemIndex++);
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * Requires all of barrier type, item meta and an integer under the lock key, so barriers
     * lacking that entry are never treated as lock items.
     */
    private boolean isLockItem(ItemStack itemStack) {
        return itemStack != null &&
                itemStack.getType() == Material.BARRIER &&
                itemStack.hasItemMeta() &&
                itemStack.getItemMeta().getCustomData().getInteger(LOCK_ITEM_META) != null;
    }

    @EventHandler
    public void onServerTick(ServerTickEvent event) {
        Map<UUID, HBukkitMenuManager.MenuHolder> playersMenu = menuManager.getMenuHolders();
        // At 20 ticks a second this is true on ticks 0, 10, 20 and so on, flushing listening slots
        // twice a second.
        boolean tickListeningSlots = event.getTicks() % 10 == 0;
        HAPI.getServerManager().getExecutorService().execute(() -> {
            // The map's monitor is held for the whole pass, so other code synchronizing on it
            // cannot change entries mid-iteration.
            synchronized (playersMenu) {
                // One set per tick across all players: an item shown to several players runs
                // autoUpdateTick once, yet every player's view of its slot is still redrawn.
                Set<IMenuItem> updated = new HashSet<>();
                for (Map.Entry<UUID, HBukkitMenuManager.MenuHolder> ent : playersMenu.entrySet()) {
                    // Resolved lazily and reused by the listening-slot pass, so the server lookup
                    // happens at most twice per holder.
                    Player player = null;
                    HBukkitMenuManager.MenuHolder menuHolder = ent.getValue();
                    Map<Integer, IMenuItem> autoUpdateItems = menuHolder.getCachedAutoUpdateItems();
                    if (autoUpdateItems != null) {
                        player = menuManager.getPlugin().getServer().getPlayer(ent.getKey());
                        // An offline player skips the whole holder, including its listening slots.
                        if (player == null) {
                            continue;
                        }
                        for (Map.Entry<Integer, IMenuItem> autoUpdateItem : autoUpdateItems.entrySet()) {
                            IMenuItem menuItem = autoUpdateItem.getValue();
                            // An interval of 0 or less disables auto-update and avoids a modulo by
                            // zero. The interval is in seconds, 20 ticks each.
                            if (menuItem.getAutoUpdateInterval() > 0 && event.getTicks() % (menuItem.getAutoUpdateInterval() * 20) == 0) {
                                // With an interval of 3 the item fires on ticks 0, 60, 120 and so
                                // on.
                                if (!updated.contains(menuItem)) {
                                    menuItem.autoUpdateTick();
                                    updated.add(menuItem);
                                }
                                menuManager.updateCurrentMenuForPlayer(player, menuHolder, autoUpdateItem.getKey());
                            }
                        }
                    }
                    if (tickListeningSlots) {
                        Map<Integer, HBukkitMenuManager.ListeningContext> listeningSlots = menuHolder.getListeningSlots();
                        // Holders without listening slots end here; their auto-update work above
                        // has already run.
                        if (listeningSlots == null) {
                            continue;
                        }
                        synchronized (menuHolder.getListeningSlots()) {
                            for (Map.Entry<Integer, HBukkitMenuManager.ListeningContext> entry : listeningSlots.entrySet()) {
                                // Only contexts reporting a change are resent, written straight
                                // into the menu's window id at the map key's slot without touching
                                // the Bukkit inventory.
                                if (entry.getValue().updated()) {
                                    if (player == null) {
                                        player = menuManager.getPlugin().getServer().getPlayer(ent.getKey());
                                    }
                                    if (player == null) {
                                        continue;
                                    }
                                    Object packetSetSlot = NMS.getProtocolAccess().createPlayServerSetSlotPacket(
                                            menuHolder.getWindowId(),
                                            entry.getKey(),
                                            entry.getValue().getItemStack()
                                    );
                                    NMS.getPlayerAccess().sendPacket(
                                            player,
                                            packetSetSlot
                                    );
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Any inventory opening, menu or not, discards the holder, so the previous menu stops being
     * tracked for updates.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryOpen(InventoryOpenEvent event) {
        if (event.getPlayer() instanceof Player) {
            menuManager.removeMenuHolder((Player) event.getPlayer());
        }
    }

    /**
     * ignoreCancelled skips clicks another listener cancelled, so neither the after-click task nor
     * the armor guard runs for them.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        // The task is run one tick later, after Bukkit has applied the click, so it sees the
        // resulting inventory.
        Runnable task = menuManager.getPlayerAfterClickTask(player.getUniqueId());
        if (task != null) {
            menuManager.getPlugin().getServer().getScheduler().runTaskLater(
                    menuManager.getPlugin(), task, 1L);
        }
        // Fill empty armor slots with lock items for one tick so shift-clicked armor is not equipped while a menu is open
        if (menuManager.getCurrentMenuForPlayer(player) != null &&
                (event.getClick() == ClickType.SHIFT_LEFT || event.getClick() == ClickType.SHIFT_RIGHT) &&
                event.getCurrentItem() != null && MaterialGroup.getArmors().contains(event.getCurrentItem().getType())) {
            PlayerInventory inventory = player.getInventory();
            // Bukkit's PlayerInventory numbers the armor slots 36 to 39, from boots up to helmet.
            int[] hiddenSlots = {36, 37, 38, 39};
            for (int hiddenSlot : hiddenSlots) {
                ItemStack itemStack = inventory.getItem(hiddenSlot);
                // Only empty armor slots get a lock item; armor already worn is left in place.
                if (itemStack == null) {
                    inventory.setItem(hiddenSlot, newLockItem());
                }
            }
            // Next tick, only lock items are removed, so real armor that ended up in these slots
            // is kept.
            new BukkitRunnable() {
                @Override
                public void run() {
                    for (int hiddenSlot : hiddenSlots) {
                        ItemStack itemStack = inventory.getItem(hiddenSlot);
                        if (isLockItem(itemStack)) {
                            inventory.setItem(hiddenSlot, null);
                        }
                    }
                }
            }.runTask(menuManager.getPlugin());
        }
    }

    /**
     * Clearing both the holder and the pending task stops either from lingering under the player's
     * UUID after they leave.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        menuManager.removeMenuHolder(event.getPlayer());
        menuManager.setPlayerAfterClickTask(event.getPlayer().getUniqueId(), null);
    }
}
