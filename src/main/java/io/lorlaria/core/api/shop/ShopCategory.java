package io.lorlaria.core.api.shop;

import java.util.Map;

/**
 * Represents a player Shop category, wrapping purchased items into a map.
 */
public interface ShopCategory {

    /**
     * Gets a purchased item in this category with
     * the specified id. If the PurchasedItem wasn't found,
     * an equivalent empty one is returned.
     *
     * @param itemName The item code name
     * @return The PurchasedItem, or an empty one if not found
     */
    PurchasedItem getPurchasedItem(final String itemName);

    /**
     * Gets all purchased items in this category
     * mapped by their code name.
     *
     * @return The items
     */
    Map<String, PurchasedItem> getItems();

    /**
     * Gets the currently selected item in this category.
     *
     * @return The current item { @code null } if no item selected
     * in this category.
     */
    PurchasedItem getCurrentItem();

    // Setters --------------------------------------------------------------------------------------------------------------------------------

    /**
     * Sets the currently selected item in this category.
     *
     * @param item The item { @code null } for no current item
     */
    void setCurrentItem(final PurchasedItem item);
}
