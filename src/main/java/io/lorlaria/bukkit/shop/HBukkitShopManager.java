/*
 * Runs the in-game shop. enableShops registers the shop command and starts updateShops.
 * updateShops runs on the server executor and rebuilds one ShopMenu per category in the shared
 * Hazelcast map, plus a cache of items by id. displayShop reads those menus, so until the first
 * rebuild finishes every category reports as not loaded. A purchase prices the item together with
 * its required-item chain through getTotalCreditsPrice or getTotalCoinsPrice, charges one currency
 * in buyItem, and then recordPurchase records the item and the required items that were counted.
 */
package io.lorlaria.bukkit.shop;

import com.google.common.base.Preconditions;
import com.hazelcast.map.IMap;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.menu.Menu;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.shop.ShopManager;
import io.lorlaria.core.api.model.player.modules.CurrencyModule;
import io.lorlaria.core.api.model.shop.ShopCategoryModel;
import io.lorlaria.core.api.model.shop.ShopItemModel;
import io.lorlaria.core.api.shop.BuyType;
import io.lorlaria.core.api.shop.PurchasedItem;
import io.lorlaria.core.api.text.ChatColor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class HBukkitShopManager implements ShopManager {

    private final HBukkit hBukkit;
    /**
     * Category models in the cluster map named shop-models; only its values are read, and each
     * value's getId becomes the menu key.
     */
    private final IMap<String, ShopCategoryModel> shopModels;
    /**
     * Category id to built menu; updateShops replaces it wholesale while getMenu reads it from
     * other threads.
     */
    private final Map<String, ShopMenu> menus = Collections.synchronizedMap(new HashMap<>());
    /**
     * Item id to item model across all categories; when two categories hold the same item id, the
     * one iterated last wins.
     */
    private final Map<String, ShopItemModel> shopItemsCache = Collections.synchronizedMap(new HashMap<>());
    /**
     * Set once by enableShops and never reset here, so a second enableShops call always throws.
     */
    private boolean enabled;
    private String defaultCategory;

    public HBukkitShopManager(final HBukkit hBukkit) {
        this.hBukkit = hBukkit;
        this.shopModels = hBukkit.getCoreAPI().getHazelcastManager().getHzcInstance().getMap("shop-models");
    }

    @Override
    public void enableShops() {
        enableShops("main");
    }

    @Override
    public void enableShops(final String defaultCategory) {
        // Checked before the flag is set, so a null argument leaves the manager disabled and still
        // able to be enabled.
        Preconditions.checkNotNull(defaultCategory);
        if (this.enabled) {
            throw new IllegalStateException("Already enabled!");
        }
        this.enabled = true;
        this.defaultCategory = defaultCategory;
        // Registered under shop with the alias boutique, and given the same default category.
        this.hBukkit.getCommandManager().registerCommand("shop", new ShopCommand(this, defaultCategory), "boutique");
        // The flag must already be set because updateShops refuses to run while disabled.
        this.updateShops();
    }

    @Override
    public void displayShop(final Player player) {
        displayShop(player, this.defaultCategory);
    }

    @Override
    public void displayShop(final Player player, final String category) {
        if (!this.enabled) { throw new IllegalStateException("Shop isn't enabled!"); }
        final Menu shopMenu = getMenu(category);
        // A null menu means the category is unknown or the first rebuild has not finished yet.
        if (shopMenu == null) {
            player.sendMessage(ChatColor.RED + "La boutique `" + category + "` n'est pas chargée ou n'existe pas, veuillez réessayer dans quelques instants !");
        } else {
            HAPI.getMenuManager().displayMenuToPlayer(shopMenu, player, null);
        }
    }

    @Override
    public void disableShops() {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public void updateShops() {
        if (!this.enabled) { throw new IllegalStateException("Shop isn't enabled!"); }
        // The rebuild runs on the executor, so this returns at once and the new shops appear only
        // when the task completes.
        this.hBukkit.getServerManager().getExecutorService().execute(() -> {
            // Building into a local map keeps the old menus readable while the ShopMenu objects
            // are constructed.
            final Map<String, ShopMenu> newMenus = new HashMap<>();
            for (final ShopCategoryModel shopModel : this.shopModels.values()) {
                newMenus.put(shopModel.getId(), new ShopMenu(this, shopModel));
            }

            // A synchronized map locks on itself, so getMenu waits until clear and putAll are both
            // done and never sees the map empty mid-swap.
            synchronized (this.menus) {
                synchronized (this.shopModels) {
                    this.menus.clear();
                    this.menus.putAll(newMenus);
                    this.shopItemsCache.clear();
                    for (final ShopCategoryModel shopModel : this.shopModels.values()) {
                        for (final ShopItemModel shopItem : shopModel.getItems()) {
                            this.shopItemsCache.put(shopItem.getId(), shopItem);
                        }
                    }
                }
            }
            this.hBukkit.getLogger().info("[ShopManager] Shops updated!");
        });
    }

    public ShopMenu getMenu(final String id) {
        return this.menus.get(id);
    }

    public ShopItemModel getShopItem(final String id) {
        return this.shopItemsCache.get(id);
    }

    /**
     * Adds this item's credits price, scaled by its purchased level, to the total of its required
     * item, recursing down the requirement chain. An item rejected by ShopMenu.canBuy adds 0, so
     * the total holds only the items canBuy accepts.
     */
    public double getTotalCreditsPrice(final HPlayer hPlayer, final ShopItemModel shopItem) {
        final PurchasedItem purchasedItem = hPlayer.getShopModule().getPurchasedItem(shopItem.getShopCategoryId(), shopItem.getId());
        if (!ShopMenu.canBuy(shopItem, purchasedItem)) { return 0; }

        double creditsPrice = shopItem.getCreditsPrice();
        // A price of 0 or less is returned unscaled.
        if (creditsPrice > 0) {
            creditsPrice = applyLevelPow(purchasedItem, shopItem, creditsPrice);
        }
        if (shopItem.getRequiredShopId() != null) {
            final ShopItemModel requiredItem = getShopItem(shopItem.getRequiredShopId());
            // A missing required item, or one that names itself, is skipped; the id check stops
            // the method from recursing on the same item.
            if (requiredItem != null && !requiredItem.getId().equals(shopItem.getId())) {
                creditsPrice += getTotalCreditsPrice(hPlayer, requiredItem);
            }
        }
        return creditsPrice;
    }

    /**
     * Same calculation as getTotalCreditsPrice, applied to the coins price.
     */
    public double getTotalCoinsPrice(final HPlayer hPlayer, final ShopItemModel shopItem) {
        final PurchasedItem purchasedItem = hPlayer.getShopModule().getPurchasedItem(shopItem.getShopCategoryId(), shopItem.getId());
        if (!ShopMenu.canBuy(shopItem, purchasedItem)) { return 0; }

        double coinsPrice = shopItem.getCoinsPrice();
        if (coinsPrice > 0) {
            coinsPrice = applyLevelPow(purchasedItem, shopItem, coinsPrice);
        }

        if (shopItem.getRequiredShopId() != null) {
            final ShopItemModel requiredItem = getShopItem(shopItem.getRequiredShopId());
            if (requiredItem != null && !requiredItem.getId().equals(shopItem.getId())) {
                coinsPrice += getTotalCoinsPrice(hPlayer, requiredItem);
            }
        }
        return coinsPrice;
    }

    /**
     * Multiplies the price by levelsPricePow once per level already bought: price 100, pow 1.5 and
     * level 2 give 100 x 1.5 x 1.5 = 225. Items without levels, or with a pow of 1 or not above 0,
     * keep the price, and purchasedItem is read only when scaling applies.
     */
    public double applyLevelPow(final PurchasedItem purchasedItem, final ShopItemModel shopItemModel, final double price) {
        double _price = price;
        if (shopItemModel.getLevels() > 0 && (shopItemModel.getLevelsPricePow() > 0) && (shopItemModel.getLevelsPricePow() != 1)) {
            final int currentLevel = purchasedItem.getLevel();
            for (int i = 0; i < currentLevel; i++) {
                _price *= shopItemModel.getLevelsPricePow();
            }
        }
        return _price;
    }

    public void buyWithCredits(Player player, ShopItemModel shopItem) {
        final HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(player);
        // The total is computed before buying, so the charge includes every required item that the
        // total counted.
        this.buyItem(hPlayer, shopItem, BuyType.CREDITS, getTotalCreditsPrice(hPlayer, shopItem));
    }

    public void buyWithCoins(Player player, ShopItemModel shopItem) {
        final HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(player);
        this.buyItem(hPlayer, shopItem, BuyType.COINS, getTotalCoinsPrice(hPlayer, shopItem));
    }

    private void buyItem(HPlayer hPlayer, ShopItemModel shopItem, BuyType buyType, Double buyPrice) {
        final CurrencyModule currencies = hPlayer.getPlayerModel().currencies();
        final boolean coins = buyType == BuyType.COINS;
        // A player short of the chosen currency is only messaged, and nothing on the model
        // changes.
        if ((coins ? currencies.getCoins() : currencies.getCredits()) < buyPrice) {
            hPlayer.getPlayer().sendMessage(ChatColor.RED + "Vous n'avez pas assez de " + (coins ? "Coins" : "Crédits") + " pour acheter cet article !");
            return;
        }
        if (coins) {
            currencies.setCoins(currencies.getCoins() - buyPrice);
        } else {
            currencies.setCredits(currencies.getCredits() - buyPrice);
        }
        // Recorded after the deduction and before updatePlayerModel, so that call runs with both
        // changes already on the model.
        this.recordPurchase(hPlayer, shopItem);
        hPlayer.updatePlayerModel();
        hPlayer.getPlayer().sendMessage(ChatColor.GREEN + "Achat effectué : " + ChatColor.translateAlternateColorCodes('&', shopItem.getName()) + ChatColor.GREEN + " !");
    }

    /**
     * Records one more level (levelled items below their top level), the purchase date and the end date (duration in
     * minutes, added to a running end date), the rank the item gives, and the required item when
     * its price was part of the total.
     */
    private void recordPurchase(HPlayer hPlayer, ShopItemModel shopItem) {
        final PurchasedItem purchasedItem = hPlayer.getShopModule().getPurchasedItem(shopItem.getShopCategoryId(), shopItem.getId());
        final long now = System.currentTimeMillis();
        // The level stops rising at getLevels, so buying a maxed item still refreshes its dates
        // and rank.
        if (shopItem.getLevels() > 0 && purchasedItem.getLevel() < shopItem.getLevels()) {
            purchasedItem.setLevel(purchasedItem.getLevel() + 1);
        }
        purchasedItem.setPurchasedAt(now);
        if (shopItem.getDuration() > 0) {
            // Time left on an unexpired end date is kept: with 10 minutes left and a 30 minute
            // duration, the new end is 40 minutes from now. An expired or absent end date starts
            // from now.
            final long from = purchasedItem.getEndAt() != null && purchasedItem.getEndAt() > now ? purchasedItem.getEndAt() : now;
            purchasedItem.setEndAt(from + shopItem.getDuration() * 60_000L);
        }
        hPlayer.getShopModule().addPurchasedItem(shopItem.getShopCategoryId(), shopItem.getId(), purchasedItem);
        if (shopItem.getRankId() > 0) {
            // The rank's expiry copies the item's end date, or -1 when the item has none.
            hPlayer.getPlayerModel().permissions().getRanks().put(shopItem.getRankId(), purchasedItem.getEndAt() == null ? -1L : purchasedItem.getEndAt());
        }
        if (shopItem.getRequiredShopId() != null) {
            final ShopItemModel requiredItem = getShopItem(shopItem.getRequiredShopId());
            // The required item is recorded only when canBuy accepts it, the same test that
            // decided whether its price entered the total.
            if (requiredItem != null && !requiredItem.getId().equals(shopItem.getId())
                    && ShopMenu.canBuy(requiredItem, hPlayer.getShopModule().getPurchasedItem(requiredItem.getShopCategoryId(), requiredItem.getId()))) {
                this.recordPurchase(hPlayer, requiredItem);
            }
        }
    }
}
