/*
 * One slot that acts as a back button when the player's current context has a previous menu, and
 * as a close button otherwise. canBack checks the context on each call, so the name, look and
 * click behaviour follow whatever context the player has at that moment.
 */
package io.lorlaria.bukkit.api.menu.defaults;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.item.ItemProperties;
import io.lorlaria.bukkit.api.menu.MenuContext;
import io.lorlaria.bukkit.api.menu.MenuItem;
import io.lorlaria.bukkit.api.menu.action.MenuClickAction;
import io.lorlaria.core.api.text.ChatColor;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class BackOrCloseItem extends MenuItem {

    /**
     * Arrow look used in back mode, while the barrier from the constructor is the close-mode look.
     */
    private final ItemProperties backItemProperties;

    public BackOrCloseItem() {
        super(ChatColor.RED + "Fermer", Material.BARRIER);
        this.backItemProperties = new ItemProperties(Material.ARROW);
    }

    private boolean canBack(Player player) {
        MenuContext context = HAPI.getMenuManager().getCurrentMenuContextForPlayer(player);
        return context != null && context.getPrevMenu() != null;
    }

    @Override
    public String getNameFor(Player player) {
        // Back mode uses a fixed red "Retour" label, and close mode uses the stored name resolved
        // for the player.
        return canBack(player) ? ChatColor.RED + "Retour" : getName().toString(player);
    }

    @Override
    public List<String> getDescriptionFor(Player player) {
        MenuContext context = HAPI.getMenuManager().getCurrentMenuContextForPlayer(player);
        if (context == null || context.getPrevMenu() == null) {
            return null;
        } else {
            ArrayList<String> desc = new ArrayList<String>();
            // Strips the color codes from the previous title before prefixing it with gray "Vers
            // ", so the title's own colors do not replace the gray.
            desc.add(ChatColor.GRAY + "Vers " + ChatColor.stripColor(context.getPrevMenu().getTitleFor(player)));
            return desc;
        }
    }

    @Override
    public ItemProperties getItemPropertiesFor(Player player) {
        return canBack(player) ? backItemProperties : getItemProperties();
    }

    @Override
    public void onClick(MenuClickAction event) {
        // If the manager returns false for going back, the click closes the player's current menu
        // instead.
        if (!HAPI.getMenuManager().displayPrevMenuToPlayer(event.getPlayer())) {
            HAPI.getMenuManager().closeCurrentMenuForPlayer(event.getPlayer());
        }
    }
}
