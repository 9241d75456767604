/*
 * Builds the last step of the Cronos sanction flow, a 36-slot confirmation screen for one target
 * player and one violation, opened when a violation is left-clicked in ViolationsMenu. Slot 13
 * shows the violation, slot 21 holds a lime-dye button, and slot 23 holds a back-or-close item.
 * The button closes the menu for the clicking player and sends them a chat notice. The target,
 * violation and reason are kept as given.
 */
package io.lorlaria.bukkit.cronos;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.item.ItemProperties;
import io.lorlaria.bukkit.api.menu.Menu;
import io.lorlaria.bukkit.api.menu.MenuItem;
import io.lorlaria.bukkit.api.menu.action.MenuClickAction;
import io.lorlaria.bukkit.api.menu.defaults.BackOrCloseItem;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.model.violation.ViolationModel;
import io.lorlaria.core.api.text.ChatColor;

import java.util.Arrays;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.material.Dye;

public class CronosConfirmationMenu extends Menu {

    private final PlayerModel target;
    private final ViolationModel violation;
    private final String reason;

    public CronosConfirmationMenu(final PlayerModel target, final ViolationModel violation, final String reason) {
        super("Cronos - Confirmation", 36);

        this.target = target;
        this.violation = violation;
        this.reason = reason;

        // The icon is parsed from the material string that the violation model holds.
        setItem(13, new MenuItem(ChatColor.GOLD + violation.getName(), ItemProperties.fromMaterialString(violation.getIcon())));

        setItem(21, new MenuItem(ChatColor.GREEN + "Appliquer la sanction", new ItemProperties(new Dye(DyeColor.LIME))) {

            {
                // This is the anonymous item's instance initializer, so it runs after the MenuItem
                // constructor and sets the lore once the name and dye properties exist.
                setDescription(Arrays.asList(
                        ChatColor.YELLOW + "Joueur : " + ChatColor.WHITE + target.getPlayerName(),
                        ChatColor.YELLOW + "Infraction : " + ChatColor.WHITE + violation.getName()
                ));
            }

            @Override
            public void onClick(final MenuClickAction action) {
                HAPI.getPlayerManager().getHPlayer(action.getPlayer());

                // The menu is closed first, so the chat notice arrives once the inventory screen
                // is gone.
                HAPI.getMenuManager().closeCurrentMenuForPlayer(action.getPlayer());

                action.getPlayer().sendMessage(ChatColor.GOLD + "[Cronos] " + ChatColor.WHITE + "Application de la sanction...");
            }
        });

        setItem(23, new BackOrCloseItem() {

            @Override
            public ItemProperties getItemPropertiesFor(final Player player) {
                // Only the icon is replaced by a barrier; the back-or-close behaviour inherited
                // from BackOrCloseItem is kept.
                return new ItemProperties(Material.BARRIER);
            }
        });
    }
}
