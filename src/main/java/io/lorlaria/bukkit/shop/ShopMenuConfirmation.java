/*
 * Shows a confirmation menu for one ShopMenuItem, with one buy button for each non-zero price and
 * a back button that shows a barrier. The shared buyClicked flag lets only one buy happen per menu
 * instance, and once a buy button is clicked the back button no longer responds. A buy closes the
 * menu before the shop manager handles the purchase.
 */
package io.lorlaria.bukkit.shop;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.item.ItemProperties;
import io.lorlaria.bukkit.api.menu.Menu;
import io.lorlaria.bukkit.api.menu.MenuItem;
import io.lorlaria.bukkit.api.menu.action.MenuClickAction;
import io.lorlaria.bukkit.api.menu.defaults.BackOrCloseItem;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.core.api.text.ChatColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class ShopMenuConfirmation extends Menu {

    private final HBukkitShopManager shopManager;
    private final ShopMenu.ShopMenuItem shopMenuItem;

    private boolean buyClicked;

    public ShopMenuConfirmation(HBukkitShopManager shopManager, ShopMenu.ShopMenuItem shopMenuItem) {
        super("Boutique - Confirmation", 45);
        this.shopManager = shopManager;
        this.shopMenuItem = shopMenuItem;

        // The item is shown here with its own lore; it leaves out its price lines while this menu
        // is open.
        setItem(13, shopMenuItem);

        List<MenuItem> items = new ArrayList<>();
        if (shopMenuItem.getShopItem().getCoinsPrice() != 0)
            items.add(new BuyWithCoins());
        if (shopMenuItem.getShopItem().getCreditsPrice() != 0)
            items.add(new BuyWithCredits());
        items.add(new BackOrCloseItem() {
            @Override
            public ItemProperties getItemPropertiesFor(Player player) {
                return new ItemProperties(Material.BARRIER);
            }

            @Override
            public void onClick(MenuClickAction action) {
                if (buyClicked)
                    return;
                super.onClick(action);
            }
        });

        MenuItem[] menuItems = items.toArray(new MenuItem[0]);

        // With three buttons, the two buy buttons go on the middle row and the back button goes
        // below them in slot 31. With fewer, all of them share the middle row and the unused
        // bottom row is removed.
        final boolean nl = menuItems.length > 2;

        for (int i = 0; i < menuItems.length - (nl ? 1 : 0); i++)
            setItem((22 - (menuItems.length - (nl ? 1 : 0)) / 2) + i * 2, menuItems[i]);

        if (nl)
            setItem(31, menuItems[menuItems.length - 1]);
        else
            setSize(getSize() - 9);
    }

    public class BuyWithCoins extends MenuItem {

        public BuyWithCoins() {
            super(ChatColor.GOLD + "Acheter avec des Coins", new ItemProperties(Material.INK_SACK).setDurability((short) 14));
        }

        @Override
        public List<String> getDescriptionFor(Player player) {
            final HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(player);
            return Collections.singletonList(ChatColor.WHITE + "  (" + shopManager.getTotalCoinsPrice(hPlayer, shopMenuItem.getShopItem()) + " Coins)");
        }


        @Override
        public void onClick(MenuClickAction action) {
            if (buyClicked)
                return;

            // Set before closing and buying, so any further click on these buttons in this menu is
            // ignored.
            buyClicked = true;

            HAPI.getMenuManager().closeCurrentMenuForPlayer(action.getPlayer());
            shopManager.buyWithCoins(action.getPlayer(), shopMenuItem.getShopItem());
        }

    }

    public class BuyWithCredits extends MenuItem {

        public BuyWithCredits() {
            super(ChatColor.GREEN + "Acheter avec des Crédits", new ItemProperties(Material.INK_SACK).setDurability((short) 10));
        }

        @Override
        public List<String> getDescriptionFor(Player player) {
            final HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(player);
            return Collections.singletonList(ChatColor.WHITE + "  (" + shopManager.getTotalCreditsPrice(hPlayer, shopMenuItem.getShopItem()) + " Crédits)");
        }

        @Override
        public void onClick(MenuClickAction action) {
            if (buyClicked)
                return;

            buyClicked = true;

            HAPI.getMenuManager().closeCurrentMenuForPlayer(action.getPlayer());
            shopManager.buyWithCredits(action.getPlayer(), shopMenuItem.getShopItem());
        }

    }

}
