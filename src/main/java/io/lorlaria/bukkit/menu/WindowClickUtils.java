/*
 * Classifies an inventory click packet as a Bukkit ClickType and then undoes the click on the
 * client after the server has dropped it. handleWindowClick reads mode and button and wraps the
 * result with the packet in a WindowClickInfo. The caller then calls cancel once, which schedules
 * main-thread slot packets or a full refresh depending on the click kind.
 */
package io.lorlaria.bukkit.menu;

import com.comphenix.packetwrapper.WrapperPlayClientWindowClick;

import io.lorlaria.bukkit.nms.NMS;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class WindowClickUtils {

    public static WindowClickInfo handleWindowClick(Plugin plugin, Player player, WrapperPlayClientWindowClick windowClickPacket) {
        windowClickPacket.getWindowId();
        windowClickPacket.getSlot();
        int button = windowClickPacket.getButton();
        WrapperPlayClientWindowClick.InventoryClickType mode = windowClickPacket.getMode();

        // Only PICKUP and QUICK_MOVE with button 0 or 1, CLONE with button 2, and PICKUP_ALL map
        // to a known type; any other mode or button gives UNKNOWN.
        ClickType clickType;

        // left clicks/right clicks
        if (mode == WrapperPlayClientWindowClick.InventoryClickType.PICKUP) {
            if (button == 0) {
                clickType = ClickType.LEFT;
            } else if (button == 1) {
                clickType = ClickType.RIGHT;
            } else {
                clickType = ClickType.UNKNOWN;
            }
            // shift + left click/shift + right click
        } else if (mode == WrapperPlayClientWindowClick.InventoryClickType.QUICK_MOVE) {
            if (button == 0) {
                clickType = ClickType.SHIFT_LEFT;
            } else if (button == 1) {
                clickType = ClickType.SHIFT_RIGHT;
            } else {
                clickType = ClickType.UNKNOWN;
            }
        } else if (mode == WrapperPlayClientWindowClick.InventoryClickType.CLONE && button == 2) {
            clickType = ClickType.MIDDLE;
        } else if (mode == WrapperPlayClientWindowClick.InventoryClickType.PICKUP_ALL) {
            clickType = ClickType.DOUBLE_CLICK;
        } else {
            clickType = ClickType.UNKNOWN;
        }

        return new WindowClickInfo(clickType, windowClickPacket);
    }

    /**
     * Carries the derived click type and the source packet, and cancelled guards against a second
     * cancel.
     */
    public static class WindowClickInfo {

        private final ClickType clickType;
        private final WrapperPlayClientWindowClick windowClick;
        private boolean cancelled;

        public WindowClickInfo(ClickType clickType, WrapperPlayClientWindowClick windowClick) {
            this.clickType = clickType;
            this.windowClick = windowClick;
        }

        public ClickType getClickType() {
            return clickType;
        }

        /**
         * Throws IllegalStateException on a second call. A negative slot marks the info cancelled
         * but sends nothing.
         */
        public void cancel(Plugin plugin, HBukkitMenuManager menuManager, HBukkitMenuManager.MenuHolder menuHolder, Player player) {
            if (this.cancelled) {
                throw new IllegalStateException("Already cancelled!");
            }
            this.cancelled = true;

            if (windowClick.getSlot() < 0) {
                return;
            }
            if (this.clickType == ClickType.LEFT || this.clickType == ClickType.RIGHT) {
                // For LEFT and RIGHT, the clicked slot is reset to the item the client reported,
                // and then the cursor target (window -1, slot -1) is set to what the server holds.
                // Both packets are sent in that order on the main thread. The first is built now,
                // while the second reads the cursor when the task runs.
                Object packetSetSlot1 = NMS.getProtocolAccess().createPlayServerSetSlotPacket(
                        windowClick.getWindowId(),
                        windowClick.getSlot(),
                        windowClick.getClickedItem()
                );
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        Object packetSetSlot2 = NMS.getProtocolAccess().createPlayServerSetSlotPacket(
                                -1,
                                -1,
                                player.getItemOnCursor()
                        );
                        NMS.getPlayerAccess().sendPacket(player, packetSetSlot1);
                        NMS.getPlayerAccess().sendPacket(player, packetSetSlot2);
                    }
                }.runTask(plugin);
            } else {
                // Other click kinds resend everything: the menu through updateCurrentMenuForPlayer
                // when a holder is given, or else the whole player inventory.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        if (menuHolder != null) {
                            menuManager.updateCurrentMenuForPlayer(player, menuHolder, true);
                        } else {
                            player.updateInventory();
                        }
                    }
                }.runTask(menuManager.getPlugin());
            }
        }
    }

}
