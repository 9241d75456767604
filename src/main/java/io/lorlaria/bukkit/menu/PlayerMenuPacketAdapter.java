/*
 * Turns a player's per-slot menu items into fake inventory contents at the packet level and sends
 * clicks on them to the items. Outgoing WINDOW_ITEMS and SET_SLOT packets have menu-owned slots
 * overwritten with stacks from createFinalItemStackFor, after converting between menu slots
 * (hotbar 0-8, main 9-35, then 36 and up) and protocol window slots. Incoming WINDOW_CLICK and
 * BLOCK_PLACE packets on those slots are cancelled and replayed on the main thread as onClick
 * calls, either directly or through a PlayerInteractEvent. The menu's stopUpdateItems flag is set
 * when a creative player opens the inventory and cleared on inventory close. While it is set, some
 * outgoing packets keep the real items, and the player menu object serves as the lock shared by
 * these paths.
 */
package io.lorlaria.bukkit.menu;

import com.comphenix.packetwrapper.WrapperPlayClientBlockPlace;
import com.comphenix.packetwrapper.WrapperPlayClientClientCommand;
import com.comphenix.packetwrapper.WrapperPlayClientWindowClick;
import com.comphenix.packetwrapper.WrapperPlayServerSetSlot;
import com.comphenix.packetwrapper.WrapperPlayServerWindowItems;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.menu.IMenu;
import io.lorlaria.bukkit.api.menu.IMenuItem;
import io.lorlaria.bukkit.api.menu.action.MenuClickAction;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.nms.NMSVersion;
import io.lorlaria.bukkit.player.HBukkitPlayer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerMenuPacketAdapter extends PacketAdapter implements Listener {

    /**
     * Source of the plugin, the player manager and the rendering of menu stacks for every handler
     * here.
     */
    private final HBukkitMenuManager menuManager;

    public PlayerMenuPacketAdapter(HBukkitMenuManager menuManager) {
        // ListenerPriority.LOWEST makes ProtocolLib call this adapter before listeners of higher
        // priority. Only the five packet types listed reach onPacketSending and onPacketReceiving.
        super(menuManager.getPlugin(), ListenerPriority.LOWEST,
                new PacketType[]{
                        PacketType.Play.Server.WINDOW_ITEMS,
                        PacketType.Play.Server.SET_SLOT,
                        PacketType.Play.Client.WINDOW_CLICK,
                        PacketType.Play.Client.CLIENT_COMMAND,
                        PacketType.Play.Client.BLOCK_PLACE
                });
        this.menuManager = menuManager;
    }

    /**
     * Converts a slot of the player-inventory window (id 0) to a menu slot: protocol 36-44 become
     * 0-8, 0-8 become 36-44, and 9-35 stay. For example 40 gives 4, 3 gives 39 and 20 gives 20; 45
     * and above also just lose 36, so 45 gives 9.
     */
    public static int protocolSlotToMenuSlot(int ps) {
        if (ps >= 36) {
            return ps - 36;
        } else if (ps < 9) {
            return 36 + ps;
        } else {
            return ps;
        }
    }

    /**
     * Reverse of protocolSlotToMenuSlot for 0-44: menu 4 gives 40, menu 39 gives 3 and menu 20
     * gives 20.
     */
    public static int menuSlotToProtocolSlot(int ms) {
        if (ms < 9) {
            return 36 + ms;
        } else if (ms >= 36) {
            return ms - 36;
        } else {
            return ms;
        }
    }

    /**
     * In a container window the lower slots follow the topInventorySize top slots, as 27 main
     * slots and then 9 hotbar slots. With a top of 27, protocol 30 gives 3 and then menu 12, while
     * protocol 60 gives 33 and then menu 6. The caller in this class only passes os >=
     * topInventorySize.
     */
    public static int otherInventoriesSlotToMenuSlot(int os, int topInventorySize) {
        int ms = os - topInventorySize;
        if (ms < 27) {
            return ms + 9;
        } else {
            return ms - 27;
        }
    }

    /**
     * Inverse of otherInventoriesSlotToMenuSlot for menu slots 0-35: with a top of 27, menu 12
     * gives 27 + 39 % 36 = 30 and menu 6 gives 27 + 33 = 60. Menu slots 36 and up wrap onto hotbar
     * positions, so callers must leave them out.
     */
    public static int menuSlotToOtherInventories(int ms, int topInventorySize) {
        return topInventorySize + (ms + 27) % 36;
    }

    /**
     * Window ids 101 to 126 take their size from the menu manager's current menu, and other ids
     * from the Bukkit top inventory. Returning Integer.MAX_VALUE when there is no menu or on any
     * exception makes every slot count as top inventory, so callers map nothing and rewrite
     * nothing.
     */
    private static int getTopInventorySize(Player player, int windowId) {
        try {
            if (windowId >= 101 && windowId <= 126) {
                IMenu menu = HAPI.getMenuManager().getCurrentMenuForPlayer(player);
                if (menu == null) return Integer.MAX_VALUE;
                return menu.getSize();
            } else {
                return player.getOpenInventory().getTopInventory().getSize();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Returns -1 for slots in the top inventory, which hold no menu items; callers treat -1 as
     * leave the packet unchanged.
     */
    public static int otherInventoryProtocolSlotToMenuSlot(int protocolSlot, int topInventorySize) {
        if (protocolSlot >= topInventorySize) {
            return otherInventoriesSlotToMenuSlot(protocolSlot, topInventorySize);
        }
        return -1;
    }

    /**
     * Window 0 uses the player-inventory layout, and every other window uses the container layout
     * after the top inventory.
     */
    public static int getMenuSlotFromProtocolSlot(Player player, int windowId, int protocolSlot) {
        if (windowId == 0) {
            return protocolSlotToMenuSlot(protocolSlot);
        } else {
            return otherInventoryProtocolSlotToMenuSlot(protocolSlot, getTopInventorySize(player, windowId));
        }
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        // Packets already cancelled by an earlier listener are not rewritten.
        if (event.isCancelled()) return;
        PacketType type = event.getPacketType();
        if (type == PacketType.Play.Server.WINDOW_ITEMS) {
            onPacketServerWindowItems(event, new WrapperPlayServerWindowItems(event.getPacket()));
        } else if (type == PacketType.Play.Server.SET_SLOT) {
            onPacketServerSetSlot(event, new WrapperPlayServerSetSlot(event.getPacket()));
        }
    }

    /**
     * Replaces the stacks of menu-owned slots in a full window content packet with rendered menu
     * stacks, and other slots keep what the server sent.
     */
    public void onPacketServerWindowItems(PacketEvent event, WrapperPlayServerWindowItems windowItemsPacket) {
        int windowId = windowItemsPacket.getWindowId();

        if (windowId == 0) { // The player's inventory
            Player player = event.getPlayer();
            HBukkitPlayer hPlayer = menuManager.getPlugin().getPlayerManager().getHPlayer(player);
            if (hPlayer == null || hPlayer.getPlayerMenu() == null) return;

            // Copied into an array so that slots can be replaced by index before the data is
            // written back.
            ItemStack[] slotData = windowItemsPacket.getSlotData().toArray(new ItemStack[0]);
            // Same lock as the creative-inventory task and onInventoryClose, which change
            // stopUpdateItems and refresh items.
            synchronized (hPlayer.getPlayerMenu()) {
                // While the flag is set, the real items the server sent are kept.
                if (hPlayer.getPlayerMenu().stopUpdateItems) return;
                IMenuItem[] menuItems = hPlayer.getPlayerMenu().getItems();
                for (int i = 0; i < menuItems.length; i++) {
                    IMenuItem menuItem = menuItems[i];
                    if (menuItem == null) continue;

                    // Menu slot i is written at its window-0 index, so hotbar menu slot 2 goes to
                    // protocol slot 38.
                    slotData[menuSlotToProtocolSlot(i)] = menuManager.createFinalItemStackFor(
                            null,
                            i,
                            menuItem,
                            player
                    );
                }
            }

            windowItemsPacket.setSlotData(slotData);
        } else {
            int topInventorySize = getTopInventorySize(event.getPlayer(), windowId);
            // A failed lookup gives MAX_VALUE rather than a negative value, and the length check
            // below then returns early.
            if (topInventorySize < 0) return;
            Player player = event.getPlayer();

            HBukkitPlayer hPlayer = menuManager.getPlugin().getPlayerManager().getHPlayer(player);
            if (hPlayer == null || hPlayer.getPlayerMenu() == null) return;

            ItemStack[] slotData = windowItemsPacket.getSlotDataArray();
            // A content array no longer than the top part has no player-inventory slots to
            // rewrite.
            if (slotData.length <= topInventorySize) return;
            synchronized (hPlayer.getPlayerMenu()) {
                IMenuItem[] menuItems = hPlayer.getPlayerMenu().getItems();
                for (int i = 0; i < menuItems.length; i++) {
                    IMenuItem menuItem = menuItems[i];
                    if (menuItem == null) continue;
                    // Slots 36 and above (armor/offhand) are not part of a container window.
                    if (i >= 36) continue;

                    int slot = menuSlotToOtherInventories(i, topInventorySize);
                    // Targets past the end of the array the server sent are skipped.
                    if (slot >= slotData.length) continue;

                    slotData[slot] = menuManager.createFinalItemStackFor(
                            null,
                            slot,
                            menuItem,
                            player
                    );
                }
            }
            windowItemsPacket.setSlotData(slotData);
        }
    }

    /**
     * Replaces a single-slot update when it lands on a menu-owned slot. A result of -1 from the
     * mapping means a top-inventory slot, and the packet is left as it is.
     */
    public void onPacketServerSetSlot(PacketEvent event, WrapperPlayServerSetSlot setSlotPacket) {
        int slot = getMenuSlotFromProtocolSlot(event.getPlayer(), setSlotPacket.getWindowId(), setSlotPacket.getSlot());
        if (slot == -1) {
            return;
        }

        Player player = event.getPlayer();
        HBukkitPlayer hPlayer = this.menuManager.getPlugin().getPlayerManager().getHPlayer(player);
        if (hPlayer == null) return;
        HBukkitPlayerMenu playerMenu = hPlayer.getPlayerMenu();
        if (playerMenu == null) return;

        IMenuItem menuItem = playerMenu.getItem(slot);
        if (menuItem != null) {
            // While stopUpdateItems is set, the real item at that menu-slot index of the Bukkit
            // inventory is sent instead. If that lookup throws, the packet keeps its original
            // stack.
            if (playerMenu.stopUpdateItems) {
                try {
                    setSlotPacket.setSlotData(event.getPlayer().getInventory().getItem(slot));
                } catch (Throwable ignored) {
                }
                return;
            }
            ItemStack itemStack = this.menuManager.createFinalItemStackFor(
                    null,
                    slot,
                    menuItem,
                    player
            );

            setSlotPacket.setSlotData(itemStack);
        }
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Cancelled packets are ignored.
        if (event.isCancelled()) return;
        PacketType type = event.getPacketType();
        if (type == PacketType.Play.Client.BLOCK_PLACE) {
            // Spectators and players who have lived 10 ticks or fewer are skipped, the same guards
            // as in onPlayerInteract.
            if (event.getPlayer().getGameMode() == GameMode.SPECTATOR) return;
            if (event.getPlayer().getTicksLived() <= 10) return;
            onPacketClientBlockPlace(event, new WrapperPlayClientBlockPlace(event.getPacket()));
        } else if (type == PacketType.Play.Client.WINDOW_CLICK) {
            onPacketClientWindowClick(event, new WrapperPlayClientWindowClick(event.getPacket()));
        } else if (type == PacketType.Play.Client.CLIENT_COMMAND) {
            WrapperPlayClientClientCommand packet = new WrapperPlayClientClientCommand(event.getPacket());
            // Opening the inventory in creative mode sets stopUpdateItems until the next inventory
            // close.
            if (packet.getAction() == EnumWrappers.ClientCommand.OPEN_INVENTORY_ACHIEVEMENT &&
                    event.getPlayer().getGameMode() == GameMode.CREATIVE) {
                HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(event.getPlayer());
                if (hPlayer == null || hPlayer.getPlayerMenu() == null) return;
                // The flag change and the refresh are scheduled on the main server thread instead
                // of running on the packet thread, and hPlayer is captured as it is found now.
                Bukkit.getScheduler().runTask(this.plugin, () -> {
                    synchronized (hPlayer.getPlayerMenu()) {
                        HBukkitPlayerMenu playerMenu = (HBukkitPlayerMenu) hPlayer.getPlayerMenu();
                        // The flag is set before the loop, so every updateItem call below runs
                        // while it is on.
                        playerMenu.stopUpdateItems = true;
                        IMenuItem[] menuItems = playerMenu.getItems();
                        for (int i = 0; i < menuItems.length; i++) {
                            IMenuItem menuItem = menuItems[i];
                            if (menuItem == null) continue;
                            playerMenu.updateItem(i);
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles a use-item packet for the held slot: if a menu item sits there, the packet is
     * dropped and a synthetic RIGHT_CLICK_AIR PlayerInteractEvent is fired in its place.
     */
    public void onPacketClientBlockPlace(PacketEvent event, WrapperPlayClientBlockPlace blockPlacePacket) {
        // Before 1.9, only packets whose face value is 255 go on, and all others are left to the
        // server.
        if (!NMS.getVersion().isAboveOrEqual(NMSVersion.MC1_9)) {
            if (blockPlacePacket.getFace() != 255) {
                return;
            }
        }
        try {
            Player player = event.getPlayer();
            HBukkitPlayer hPlayer = this.menuManager.getPlugin().getPlayerManager().getHPlayer(player);
            if (hPlayer == null) return;
            HBukkitPlayerMenu playerMenu = hPlayer.getPlayerMenu();
            if (playerMenu == null) return;

            // The held slot (0-8) serves as the menu slot because menu slots 0-8 are the hotbar.
            IMenuItem menuItem = playerMenu.getItem(player.getInventory().getHeldItemSlot());
            if (menuItem != null) {
                event.setCancelled(true);

                // The null block and face make this an air click, which onPlayerInteract below
                // handles when this class is registered as a Bukkit listener.
                final PlayerInteractEvent interactEvent = new PlayerInteractEvent(
                        player,
                        Action.RIGHT_CLICK_AIR,
                        blockPlacePacket.getHeldItem(),
                        null,
                        null
                );

                // Bukkit events are fired on the main thread, so the call is deferred from the
                // packet thread.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        Bukkit.getServer().getPluginManager().callEvent(interactEvent);
                    }
                }.runTask(this.menuManager.getPlugin());

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * When the clicked slot holds a menu item, the packet is cancelled so that the server never
     * applies it, the client's view is corrected, and the item's onClick runs on the main thread.
     */
    public void onPacketClientWindowClick(PacketEvent event, WrapperPlayClientWindowClick windowClick) {
        int slot = getMenuSlotFromProtocolSlot(event.getPlayer(), windowClick.getWindowId(), windowClick.getSlot());
        if (slot == -1) {
            return;
        }
        Player player = event.getPlayer();
        HBukkitPlayer hPlayer = this.menuManager.getPlugin().getPlayerManager().getHPlayer(player);
        if (hPlayer == null) return;
        HBukkitPlayerMenu playerMenu = hPlayer.getPlayerMenu();
        if (playerMenu == null) return;

        IMenuItem menuItem = playerMenu.getItem(slot);
        if (menuItem != null) {
            event.setCancelled(true);

            WindowClickUtils.WindowClickInfo clickInfo = WindowClickUtils.handleWindowClick(
                    this.menuManager.getPlugin(),
                    player,
                    windowClick);

            // cancel() resends the slot or the inventory so that the client drops its local
            // change. It runs before the UNKNOWN check, so unsupported click kinds are reverted
            // too.
            clickInfo.cancel(this.plugin, menuManager, null, player);
            ClickType clickType = clickInfo.getClickType();
            if (clickType == ClickType.UNKNOWN) {
                return;
            }

            // onClick runs only if the cursor is empty when the task executes, so a click made
            // while carrying an item triggers nothing.
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (player.getItemOnCursor() == null || player.getItemOnCursor().getType() == Material.AIR) {
                        menuItem.onClick(new MenuClickAction(
                                null,
                                slot,
                                player,
                                clickType
                        ));
                    }
                }
            }.runTask(menuManager.getPlugin());
        }
    }

    /**
     * Ends the mode started by the creative CLIENT_COMMAND handler by clearing stopUpdateItems and
     * refreshing each menu slot. Nothing happens if the flag was not set.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getPlayer() instanceof Player player) {
            HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(player);
            if (hPlayer == null || hPlayer.getPlayerMenu() == null) return;
            synchronized (hPlayer.getPlayerMenu()) {
                HBukkitPlayerMenu playerMenu = (HBukkitPlayerMenu) hPlayer.getPlayerMenu();
                if (playerMenu.stopUpdateItems) {
                    playerMenu.stopUpdateItems = false;
                    IMenuItem[] menuItems = playerMenu.getItems();
                    for (int i = 0; i < menuItems.length; i++) {
                        IMenuItem menuItem = menuItems[i];
                        if (menuItem == null) continue;
                        playerMenu.updateItem(i);
                    }
                }
            }
        }
    }

    /**
     * Triggers the held menu item on hand clicks in the world, and the synthetic event from
     * onPacketClientBlockPlace also arrives here.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // PHYSICAL actions are not in this list and pass through untouched.
        if (event.getAction() == Action.LEFT_CLICK_AIR ||
                event.getAction() == Action.LEFT_CLICK_BLOCK ||
                event.getAction() == Action.RIGHT_CLICK_BLOCK ||
                event.getAction() == Action.RIGHT_CLICK_AIR) {
            Player player = event.getPlayer();
            if (player.getGameMode() == GameMode.SPECTATOR) return;
            if (player.getTicksLived() <= 10) return;

            HBukkitPlayer hPlayer = this.menuManager.getPlugin().getPlayerManager().getHPlayer(player);
            if (hPlayer == null) return;
            HBukkitPlayerMenu playerMenu = hPlayer.getPlayerMenu();
            if (playerMenu == null) return;

            IMenuItem menuItem = playerMenu.getItem(player.getInventory().getHeldItemSlot());
            if (menuItem != null) {
                // The event is cancelled whether or not the click is allowed.
                event.setCancelled(true);
                // When canClickMenu refuses, onClick is skipped and only the slot is refreshed.
                if (!hPlayer.canClickMenu()) {
                    playerMenu.updateItem(player.getInventory().getHeldItemSlot());
                    return;
                }
                // Left-air and left-block become ClickType.LEFT and both right-click actions
                // become ClickType.RIGHT, and the Bukkit event is passed along.
                menuItem.onClick(new MenuClickAction(
                        null,
                        player.getInventory().getHeldItemSlot(),
                        player,
                        event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK ?
                                ClickType.LEFT :
                                ClickType.RIGHT,
                        event
                ));
                // The held slot is refreshed after onClick as well.
                playerMenu.updateItem(player.getInventory().getHeldItemSlot());
            }
        }
    }
}
