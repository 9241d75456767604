/*
 * Describes one menu slot entry whose name, item look and description may differ per player. It
 * also has an auto-update interval, a tick hook and a click handler.
 */
package io.lorlaria.bukkit.api.menu;

import io.lorlaria.bukkit.api.item.ItemProperties;
import io.lorlaria.bukkit.api.menu.action.MenuClickAction;

import java.util.List;

import org.bukkit.entity.Player;

public interface IMenuItem {

    String getNameFor(Player player);

    ItemProperties getItemPropertiesFor(Player player);

    List<String> getDescriptionFor(Player player);

    int getAutoUpdateInterval();

    void autoUpdateTick();

    void onClick(MenuClickAction action);

}
