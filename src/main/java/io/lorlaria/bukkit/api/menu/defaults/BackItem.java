/*
 * Red arrow item labelled "Retour" that sends the player to the previous menu in their current
 * context, with an optional fixed menu as a fallback. Its look and description are computed per
 * player from the menu manager's current context on each call.
 */
package io.lorlaria.bukkit.api.menu.defaults;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.item.ItemProperties;
import io.lorlaria.bukkit.api.menu.Menu;
import io.lorlaria.bukkit.api.menu.MenuContext;
import io.lorlaria.bukkit.api.menu.MenuItem;
import io.lorlaria.bukkit.api.menu.action.MenuClickAction;
import io.lorlaria.core.api.text.ChatColor;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class BackItem extends MenuItem {

    /**
     * Set only by the one-argument constructor; null means there is no fallback menu.
     */
    private Menu defaultMenu;

    public BackItem() {
        super(ChatColor.RED + "Retour", Material.ARROW);
    }

    public BackItem(Menu defaultMenu) {
        this();
        this.defaultMenu = defaultMenu;
    }

    @Override
    public List<String> getDescriptionFor(Player player) {
        // Returns the previous menu's title in gray as the only line, or null when there is no
        // context or no previous menu.
        MenuContext context = HAPI.getMenuManager().getCurrentMenuContextForPlayer(player);
        if (context == null || context.getPrevMenu() == null) {
            return null;
        } else {
            List<String> description = new ArrayList<String>();
            description.add(ChatColor.GRAY + context.getPrevMenu().getTitleFor(player));
            return description;
        }
    }

    @Override
    public ItemProperties getItemPropertiesFor(Player player) {
        // With a fallback menu the item is always shown, since a click still has a destination.
        if (defaultMenu != null) {
            return getItemProperties();
        }
        // Without a fallback, returns null properties when there is no context or no previous
        // menu.
        MenuContext context = HAPI.getMenuManager().getCurrentMenuContextForPlayer(player);
        if (context == null || context.getPrevMenu() == null) {
            return null;
        } else {
            return getItemProperties();
        }
    }

    @Override
    public void onClick(MenuClickAction event) {
        // Tries the previous menu first and opens the fallback only when the manager returns
        // false. With no fallback, such a click does nothing.
        if (!HAPI.getMenuManager().displayPrevMenuToPlayer(event.getPlayer())) {
            if (defaultMenu != null) {
                HAPI.getMenuManager().displayMenuToPlayer(defaultMenu, event.getPlayer());
            }
        }
    }
}
