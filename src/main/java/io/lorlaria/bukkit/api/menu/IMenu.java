/*
 * Describes a chest-style menu: a per-player title, a slot count, the item in each slot, and hooks
 * that run on open and close.
 */
package io.lorlaria.bukkit.api.menu;

import io.lorlaria.bukkit.api.menu.action.MenuCloseAction;
import io.lorlaria.bukkit.api.menu.action.MenuOpenAction;

import org.bukkit.entity.Player;

public interface IMenu {

    String getTitleFor(Player player);

    int getSize();

    IMenuItem[] getItems();

    IMenuItem getItem(int slot);

    void onOpen(MenuOpenAction action);

    void onClose(MenuCloseAction action);

}
