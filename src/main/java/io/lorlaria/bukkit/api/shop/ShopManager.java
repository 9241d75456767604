/*
 * Declares enabling shops globally or per category, showing them to a player, disabling and
 * updating them.
 */
package io.lorlaria.bukkit.api.shop;

import org.bukkit.entity.Player;

public interface ShopManager {

    void enableShops();

    void enableShops(String category);

    void displayShop(Player player);

    void displayShop(Player player, String category);

    void disableShops();

    void updateShops();

}
