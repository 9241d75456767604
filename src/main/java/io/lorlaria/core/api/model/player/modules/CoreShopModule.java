/*
 * Stores a player's purchases grouped by shop category name; each category holds its purchased
 * items and a current item. Reads go through getShopCategory, which hands out a new empty category
 * for an unknown name without storing it. The mutators therefore put the category back into the
 * map after changing it. writeData and readData move the map as a count followed by name and
 * category pairs.
 */
package io.lorlaria.core.api.model.player.modules;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.core.api.shop.CoreShopCategory;
import io.lorlaria.core.api.shop.PurchasedItem;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CoreShopModule implements DataSerializable, ShopModule {

    @Expose private Map<String, CoreShopCategory> shopItems;

    public CoreShopModule() {
        this.shopItems = new HashMap<>();
    }

    @Override
    public CoreShopCategory getShopCategory(String category) {
        // The default is built on every call and not kept, so changes to it are lost unless the
        // caller stores it, as addPurchasedItem does.
        return this.shopItems.getOrDefault(category, new CoreShopCategory());
    }

    @Override
    public PurchasedItem getPurchasedItem(String category, String id) {
        return getShopCategory(category).getPurchasedItem(id);
    }

    @Override
    public void addPurchasedItem(String category, String id, PurchasedItem purchasedItem) {
        CoreShopCategory shopCategory = getShopCategory(category);
        shopCategory.getItems().put(id, purchasedItem);
        // Putting the category back is what makes a first purchase in a new category stick.
        this.shopItems.put(category, shopCategory);
    }

    @Override
    public void setCurrentItem(String category, String id, PurchasedItem purchasedItem) {
        CoreShopCategory shopCategory = getShopCategory(category);
        // For an unknown category, the fresh empty category fails this check with
        // IllegalArgumentException. The object set is the given purchasedItem, not the one stored
        // under id.
        Preconditions.checkArgument(shopCategory.getItems().containsKey(id), "The ShopCategory must contains the ShopItem");

        shopCategory.setCurrentItem(purchasedItem);
        this.shopItems.put(category, shopCategory);
    }

    @Override
    public void writeData(ObjectDataOutput out) throws IOException {
        out.writeInt(this.shopItems.size());
        for (Map.Entry<String, CoreShopCategory> entry : this.shopItems.entrySet()) {
            out.writeUTF(entry.getKey());
            entry.getValue().writeData(out);
        }
    }

    @Override
    public void readData(ObjectDataInput in) throws IOException {
        this.shopItems = new HashMap<>();
        int size = in.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String key = in.readUTF();

                CoreShopCategory category = new CoreShopCategory();
                category.readData(in);

                this.shopItems.put(key, category);
            }
        }
    }

    public Map<String, CoreShopCategory> getShopItems() {
        return this.shopItems;
    }

    public void setShopItems(Map<String, CoreShopCategory> shopItems) {
        this.shopItems = shopItems;
    }

    @Override
    public String toString() {
        return "CoreShopModule(shopItems=" + getShopItems() + ")";
    }
}
