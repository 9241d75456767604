/*
 * Intercepts window packets through ProtocolLib to run custom menus shown under window ids 101 to
 * 126. Client clicks on the menu's own slots are cancelled and turned into item click actions on
 * the server thread. Clicks below the menu are rewritten into player-inventory clicks on window 0
 * with translated slots. Closing the menu's window drops its holder. Outgoing set-slot packets for
 * the player inventory are moved into the menu window so the lower section stays in sync. Every
 * path is keyed by the player's holder and its window id.
 */
package io.lorlaria.bukkit.menu;

import com.comphenix.packetwrapper.WrapperPlayClientCloseWindow;
import com.comphenix.packetwrapper.WrapperPlayClientWindowClick;
import com.comphenix.packetwrapper.WrapperPlayServerSetSlot;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import io.lorlaria.bukkit.api.menu.IMenuItem;
import io.lorlaria.bukkit.api.menu.action.MenuClickAction;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.scheduler.BukkitRunnable;

public class MenuPacketAdapter extends PacketAdapter {

    private final HBukkitMenuManager menuManager;

    public MenuPacketAdapter(HBukkitMenuManager menuManager) {
        // Runs at LOW priority and listens in both directions: client clicks and closes, server
        // set-slot packets.
        super(menuManager.getPlugin(), ListenerPriority.LOW,
                PacketType.Play.Client.WINDOW_CLICK, PacketType.Play.Client.CLOSE_WINDOW, PacketType.Play.Server.SET_SLOT);
        this.menuManager = menuManager;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.isCancelled()) {
            // Packet is already cancelled, do not handle it
            return;
        }
        PacketType type = event.getPacketType();
        if (type == PacketType.Play.Client.WINDOW_CLICK) {
            this.onPacketClientWindowClick(event, new WrapperPlayClientWindowClick(event.getPacket()));
        } else if (type == PacketType.Play.Client.CLOSE_WINDOW) {
            this.onPacketClientCloseWindow(event, new WrapperPlayClientCloseWindow(event.getPacket()));
        }
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (event.isCancelled()) {
            // Packet is already cancelled, do not handle it
            return;
        }
        PacketType type = event.getPacketType();
        if (type == PacketType.Play.Server.SET_SLOT) {
            this.onPacketServerSetSlot(event, new WrapperPlayServerSetSlot(event.getPacket()));
        }
    }

    public void onPacketClientWindowClick(PacketEvent event, WrapperPlayClientWindowClick windowClickPacket) {
        int windowId = windowClickPacket.getWindowId();
        // Ids outside 101 to 126 belong to ordinary windows and pass through untouched.
        if (windowId < 101 || windowId > 126) {
            return;
        }
        Player player = event.getPlayer();
        HBukkitMenuManager.MenuHolder menuHolder = menuManager.getMenuHolder(player);
        // A click carrying another window id, such as one from a previously shown menu, falls
        // through unchanged.
        if (menuHolder != null && menuHolder.getWindowId() == windowId) {
            // Cancelled up front; the branch for slots below the menu un-cancels it after
            // rewriting.
            event.setCancelled(true);
            WindowClickUtils.WindowClickInfo clickInfo = WindowClickUtils.handleWindowClick(menuManager.getPlugin(), player, windowClickPacket);
            int slot = windowClickPacket.getSlot();
            ClickType clickType = clickInfo.getClickType();
            // Protocol slots 0 to size minus 1 are the menu itself. In a 27-slot menu, slot 26 is
            // the last menu slot and 27 onward is the player's inventory.
            if (slot >= 0 && slot < menuHolder.getMenu().getSize()) {
                clickInfo.cancel(plugin, menuManager, menuHolder, player);

                IMenuItem menuItem = menuHolder.getMenu().getItem(slot);
                if (menuItem == null) {
                    return;
                }
                // The click is still cancelled when canClickMenu is false; only the item action is
                // skipped.
                if (!menuManager.getPlugin().getPlayerManager().getHPlayer(player).canClickMenu()) return;

                // Bukkit must be called in the server thread.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        // The player may have left between receiving the packet and the task
                        // running.
                        if (!player.isValid()) {
                            return;
                        }
                        // Clicks made while holding an item on the cursor trigger no action.
                        if (player.getItemOnCursor() == null || player.getItemOnCursor().getType() == Material.AIR) {
                            MenuClickAction clickAction = new MenuClickAction(menuHolder.getMenu(), slot, player, clickType);
                            menuItem.onClick(clickAction);
                            // Only the clicked slot is redrawn, and only when the action asks for
                            // it.
                            if (clickAction.isUpdateItem()) {
                                menuManager.updateCurrentMenuForPlayer(player, menuHolder.getMenu(), slot);
                            }
                        }
                    }
                }.runTask(menuManager.getPlugin());
            } else {
                // Window 0 makes the server treat this as a plain player-inventory click. Negative
                // slots, such as clicks outside the window, keep their number.
                windowClickPacket.setWindowId(0);
                if (slot >= 0) {
                    windowClickPacket.setSlot(PlayerMenuPacketAdapter.menuSlotToProtocolSlot(
                            PlayerMenuPacketAdapter.otherInventoriesSlotToMenuSlot(slot, menuHolder.getMenu().getSize())));
                }
                event.setPacket(windowClickPacket.getHandle());
                // Un-cancelling lets the rewritten packet reach the server.
                event.setCancelled(false);
                // Clicks other than plain left and right store a task that MenuListener runs one
                // tick after the Bukkit click event, redrawing the whole menu.
                if (clickType != ClickType.LEFT && clickType != ClickType.RIGHT) {
                    menuManager.setPlayerAfterClickTask(player.getUniqueId(), new BukkitRunnable() {
                        @Override
                        public void run() {
                            menuManager.updateCurrentMenuForPlayer(player, menuHolder, true);
                        }
                    });
                }
            }
        }
    }

    public void onPacketClientCloseWindow(PacketEvent event, WrapperPlayClientCloseWindow closeWindowPacket) {
        int windowId = closeWindowPacket.getWindowId();
        if (windowId < 101 || windowId > 126) {
            return;
        }

        Player player = event.getPlayer();
        // Lookup and removal happen under the manager's monitor, as one step relative to other
        // code locking the manager.
        synchronized (menuManager) {
            HBukkitMenuManager.MenuHolder menuHolder = menuManager.getMenuHolder(player);
            if (menuHolder != null && menuHolder.getWindowId() == windowId) {
                // The close is consumed here rather than forwarded to the server.
                event.setCancelled(true);

                menuManager.removeMenuHolder(player);
                menuManager.setPlayerAfterClickTask(player.getUniqueId(), null);
            }
        }
    }

    public void onPacketServerSetSlot(PacketEvent event, WrapperPlayServerSetSlot setSlotPacket) {
        int windowId = setSlotPacket.getWindowId();
        // Only packets for the player's own inventory window are redirected.
        if (windowId != 0) {
            return;
        }
        int slot = setSlotPacket.getSlot();
        Player player = event.getPlayer();
        HBukkitMenuManager.MenuHolder menuHolder = menuManager.getMenuHolder(player);
        if (menuHolder != null) {
            // In window 0, protocol slots 9 to 44 are the main inventory and hotbar. Crafting,
            // armor and offhand slots have no place below the menu, so their updates are dropped.
            if (slot >= 9 && slot < 45) {
                setSlotPacket.setWindowId(menuHolder.getWindowId());
                setSlotPacket.setSlot(PlayerMenuPacketAdapter.menuSlotToOtherInventories(
                        PlayerMenuPacketAdapter.getMenuSlotFromProtocolSlot(player, windowId, slot), menuHolder.getMenu().getSize()));
            } else {
                // Ignore the slots not in player inventory
                event.setCancelled(true);
            }
        }
    }
}
