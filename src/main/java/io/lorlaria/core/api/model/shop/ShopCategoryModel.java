/*
 * Read-only view of a shop category: its id, name, size and items.
 */
package io.lorlaria.core.api.model.shop;

import java.util.List;

public interface ShopCategoryModel {

    String getId();

    String getName();
    int getSize();
    List<ShopItemModel> getItems();
}
