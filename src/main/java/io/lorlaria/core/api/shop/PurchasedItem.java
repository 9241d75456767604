package io.lorlaria.core.api.shop;

/**
 * Represents a Shop item that have been purchased
 * by a player.
 */
public interface PurchasedItem {

    /**
     * Gets the item level of this item. {@code 0} for default
     * item.
     *
     * @return The item level
     */
    int getLevel();

    /**
     * Gets the date the item was
     * purchased.
     *
     * @return The date
     */
    Long getPurchasedAt();

    /**
     * Gets the date the item expires,
     * or {@code null} if infinite item.
     *
     * @return The date
     */
    Long getEndAt();

    // Setters --------------------------------------------------------------------------------------------------------------------------------

    /**
     * Sets the item level.
     *
     * @param level The level
     */
    void setLevel(final int level);

    /**
     * Sets the date the item was
     * purchased.
     *
     * @param date The date
     */
    void setPurchasedAt(final Long date);

    /**
     * Sets the date the item expires,
     * or {@code null} if infinite item.
     *
     * @param date The date
     */
    void setEndAt(final Long date);
}
