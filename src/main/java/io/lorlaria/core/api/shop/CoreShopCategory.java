/*
 * Keeps the items a player bought in one shop category, keyed by item id, plus the item currently
 * selected, and serializes both for Hazelcast. writeData writes the entry count, then each key as
 * UTF followed by that item's own fields, then a presence flag and the current item; readData
 * reads the same sequence into a new map. Items are cast to CorePurchasedItem when written, so
 * only that implementation can be serialized from this class. After a read, the current item is a
 * separate object, not one of the map's values.
 */
package io.lorlaria.core.api.shop;

import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Core implementation of ShopCategory interface.
 *
 * @see ShopCategory
 */
public class CoreShopCategory implements ShopCategory, DataSerializable {

    /**
     * The category purchased items
     */
    private Map<String, PurchasedItem> items = new HashMap<>();

    /**
     * The current item { @code null } if no item selected in this
     * category
     */
    private PurchasedItem currentItem;

    // Methods --------------------------------------------------------------------------------------------------------------------------------

    @Override
    public PurchasedItem getPurchasedItem(final String itemId) {
        // An unknown id yields a new default item (level 0, no dates) that is not put into the
        // map, so changes made to it are lost unless the caller stores it through getItems.
        return items.getOrDefault(itemId, new CorePurchasedItem());
    }

    // Objects --------------------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        return "ShopCategory{" +
                "items=" + items +
                ", currentItem=" + currentItem +
                '}';
    }

    // Data -----------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void writeData(ObjectDataOutput output) throws IOException {
        // The count comes first so readData knows how many key/item pairs follow; an empty map
        // writes only 0 here.
        output.writeInt(items.size());
        for (Map.Entry<String, PurchasedItem> entry : items.entrySet()) {
            output.writeUTF(entry.getKey());
            ((CorePurchasedItem) entry.getValue()).writeData(output);
        }
        // The presence flag lets a null current item be written and read back as null.
        output.writeBoolean(currentItem != null);
        if (currentItem != null) {
            ((CorePurchasedItem) currentItem).writeData(output);
        }
    }

    @Override
    public void readData(ObjectDataInput input) throws IOException {
        // A new map replaces the old one, so reading into a reused instance drops its earlier
        // items rather than merging them.
        this.items = new HashMap<>();
        final int size = input.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                final String key = input.readUTF();
                final CorePurchasedItem purchasedItem = new CorePurchasedItem();
                purchasedItem.readData(input);
                items.put(key, purchasedItem);
            }
        }
        // Cleared before the flag is read so that an absent current item on the wire also removes
        // any earlier selection.
        this.currentItem = null;
        if (input.readBoolean()) {
            final CorePurchasedItem purchasedItem = new CorePurchasedItem();
            purchasedItem.readData(input);
            this.currentItem = purchasedItem;
        }
    }

    // Getters --------------------------------------------------------------------------------------------------------------------------------

    @Override
    public Map<String, PurchasedItem> getItems() {
        // Returns the live backing map, so entries added through it are the ones writeData later
        // serializes.
        return items;
    }

    @Override
    public PurchasedItem getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setCurrentItem(PurchasedItem currentItem) {
        this.currentItem = currentItem;
    }
}
