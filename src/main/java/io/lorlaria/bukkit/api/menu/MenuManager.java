/*
 * Declares per-player menu operations: opening a menu with an optional root context, reading the
 * current menu and its context, closing, refreshing the whole menu or one slot (optionally the
 * title too), going back, and creating contexts. The default items treat a false result from
 * displayPrevMenuToPlayer as the signal to fall back to another action.
 */
package io.lorlaria.bukkit.api.menu;

import org.bukkit.entity.Player;

public interface MenuManager {

    void displayMenuToPlayer(IMenu menu, Player player);

    void displayMenuToPlayer(IMenu menu, Player player, MenuContext RootContext);

    IMenu getCurrentMenuForPlayer(Player player);

    MenuContext getCurrentMenuContextForPlayer(Player player);

    void closeCurrentMenuForPlayer(Player player);

    void updateCurrentMenuForPlayer(Player player);

    void updateCurrentMenuForPlayer(Player player, IMenu menu);

    void updateCurrentMenuForPlayer(Player player, boolean updateTitle);

    void updateCurrentMenuForPlayer(Player player, IMenu menu, boolean updateTitle);

    void updateCurrentMenuForPlayer(Player player, int index);

    void updateCurrentMenuForPlayer(Player player, IMenu menu, int index);

    boolean displayPrevMenuToPlayer(Player player);

    MenuContext createMenuContext(IMenu menu, MenuContext RootContext);

}
