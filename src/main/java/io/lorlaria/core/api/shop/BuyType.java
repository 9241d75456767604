package io.lorlaria.core.api.shop;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum representing currency type used to buy an item.
 */
public enum BuyType {

    /**
     * Coins
     */
    COINS(0),

    /**
     * Credits
     */
    CREDITS(1),

    /**
     * Nothing (free)
     */
    FREE(2);

    /**
     * The BuyType byId {@link Map}
     */
    private static final Map<Integer, BuyType> byId;

    // Static block ---------------------------------------------------------------------------------------------------------------------------

    static {
        byId = new HashMap<>();
        for (final BuyType type : values()) {
            // Ids must be unique: a repeated id would overwrite the earlier constant in this map.
            byId.put(type.getId(), type);
        }
    }

    private final int id;

    // Getters --------------------------------------------------------------------------------------------------------------------------------

    BuyType(final int id) {
        this.id = id;
    }

    /**
     * Gets the BuyType for the specified [id].
     *
     * @param id The BuyType id
     * @return The BuyType with [id] id, or null if none
     */
    public static BuyType byId(int id) {
        // Returns null for an id with no constant, such as 3 or -1, so callers must check before
        // use.
        return byId.get(id);
    }

    /**
     * Gets the BuyType id. May be used to identify this
     * BuyType.
     *
     * @return The id
     */
    public int getId() {
        return this.id;
    }
}
