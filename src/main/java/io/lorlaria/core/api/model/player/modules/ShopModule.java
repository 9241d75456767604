/*
 * Player module contract for shop data addressed by category name and item key: it looks up
 * categories and purchased items, records purchases and marks an item as current.
 */
package io.lorlaria.core.api.model.player.modules;

import io.lorlaria.core.api.model.Module;
import io.lorlaria.core.api.shop.PurchasedItem;
import io.lorlaria.core.api.shop.ShopCategory;

public interface ShopModule extends Module {

    ShopCategory getShopCategory(final String category);
    PurchasedItem getPurchasedItem(final String category, final String itemKey);
    void addPurchasedItem(final String category, final String itemKey, final PurchasedItem item);
    void setCurrentItem(final String category, final String itemKey, final PurchasedItem purchasedItem);

}
