/*
 * Gives read access to every shop item field and write access to all but the id, so code holding
 * only this interface can edit an item but cannot change its identity. CoreShopItemModel
 * implements it with Lombok-generated accessors.
 */
package io.lorlaria.core.api.model.shop;

public interface ShopItemModel {
    /**
     * There is no matching setter here; only CoreShopItemModel.setId changes the id.
     */
    String getId();

    String getShopCategoryId();

    String getName();

    String getIcon();

    String getDescription();

    String getAction();

    int getRankId();

    int getCoinsPrice();

    int getCreditsPrice();

    int getSlot();

    String getRequiredShopId();

    int getDuration();

    boolean isExtendable();

    int getLevels();

    int getLevelsViewDistance();

    double getLevelsPricePow();

    void setShopCategoryId(String shopCategoryId);

    void setName(String name);

    void setIcon(String icon);

    void setDescription(String description);

    void setAction(String action);

    void setRankId(int rankId);

    void setCoinsPrice(int coinsPrice);

    void setCreditsPrice(int creditsPrice);

    void setSlot(int slot);

    void setRequiredShopId(String requiredShopId);

    void setDuration(int duration);

    void setExtendable(boolean extendable);

    void setLevels(int levels);

    void setLevelsViewDistance(int levelsViewDistance);

    void setLevelsPricePow(double levelsPricePow);
}
