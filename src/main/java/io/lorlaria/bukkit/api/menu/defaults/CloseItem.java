/*
 * Red barrier item labelled "Fermer" whose click asks the menu manager obtained from HAPI to close
 * the clicking player's current menu.
 */
package io.lorlaria.bukkit.api.menu.defaults;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.menu.MenuItem;
import io.lorlaria.bukkit.api.menu.action.MenuClickAction;
import io.lorlaria.core.api.text.ChatColor;

import org.bukkit.Material;

public class CloseItem extends MenuItem {

    public CloseItem() {
        super(ChatColor.RED + "Fermer", Material.BARRIER);
    }

    @Override
    public void onClick(MenuClickAction event) {
        HAPI.getMenuManager().closeCurrentMenuForPlayer(event.getPlayer());
    }
}
