/*
 * Contract for a guild's unlocked content: slot counts and size limits come with setters, while
 * the shop map and the three string lists have only getters, so callers edit those collections
 * directly.
 */
package io.lorlaria.core.api.model.guild.modules;

import io.lorlaria.core.api.model.Module;
import io.lorlaria.core.api.shop.ShopCategory;

import java.util.List;
import java.util.Map;

public interface GuildUnlockableModule extends Module {

    Map<String, ShopCategory> getShopItems();

    int getMembersSlot();

    void setMembersSlot(int membersSlot);

    int getRolesSlots();

    void setRolesSlots(int rolesSlots);

    int getMaxTagSize();

    void setMaxTagSize(int maxTagSize);

    List<String> getUnlockedTagColors();

    int getMaxLayersSize();

    void setMaxLayersSize(int maxLayersSize);

    List<String> getUnlockedPatterns();

    List<String> getUnlockedColors();
}
