/*
 * Holds one purchased shop item's level, purchase time and optional end time, and serializes them
 * as a Hazelcast DataSerializable. writeData and readData must keep the same field order: an int
 * level, then the purchase time as a long, then the end time as a long, where -1 means no end
 * time. CoreShopCategory calls these two methods directly to write and read the items it holds, so
 * changing this format changes the category format too.
 */
package io.lorlaria.core.api.shop;

import com.google.common.base.Preconditions;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import java.io.IOException;

/**
 * Core implementation of PurchasedItem interface.
 *
 * @see PurchasedItem
 */
public class CorePurchasedItem implements PurchasedItem, DataSerializable {

    /**
     * The item level
     */
    private int level = 0;

    /**
     * The item purchase date
     */
    private Long purchasedAt;

    /**
     * The item end date
     */
    private Long endAt;

    // Objects --------------------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        return "PurchasedItem{" +
                "level=" + level +
                ", endAt=" + endAt +
                '}';
    }

    // Data -----------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void writeData(ObjectDataOutput output) throws IOException {
        // Writing fails with a NullPointerException when no purchase time was set, so a default
        // item, such as the one getPurchasedItem returns for an unknown id, cannot be serialized
        // until setPurchasedAt is called.
        Preconditions.checkNotNull(purchasedAt, "Purchased date must be valid");
        output.writeInt(level);
        output.writeLong(purchasedAt);
        // A null end time is encoded as -1, so an actual end time of -1 would read back as null.
        output.writeLong(endAt == null ? -1 : endAt);
    }

    @Override
    public void readData(ObjectDataInput input) throws IOException {
        this.level = input.readInt();
        this.purchasedAt = input.readLong();
        // The third long is the end time; the value -1 leaves endAt unset, which keeps it null on
        // a new instance.
        long value = input.readLong();
        if (value != -1) {
            this.endAt = value;
        }
    }

    // Getters --------------------------------------------------------------------------------------------------------------------------------

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public Long getPurchasedAt() {
        return purchasedAt;
    }

    @Override
    public Long getEndAt() {
        return endAt;
    }

    // Setters --------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void setPurchasedAt(Long purchasedAt) {
        this.purchasedAt = purchasedAt;
    }

    @Override
    public void setEndAt(Long endAt) {
        this.endAt = endAt;
    }
}
