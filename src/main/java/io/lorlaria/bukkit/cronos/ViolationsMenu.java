/*
 * Builds the second Cronos screen, a 54-slot menu that lists the violations of one category for a
 * target player. Slot 0 reuses the target's head item, slot 1 shows the category, the slots from 9
 * hold one item per violation, and the last slot holds a back-or-close item. Left-clicking a
 * violation opens CronosConfirmationMenu with the same target and reason. Violation items are
 * drawn for each viewer according to the violation's permission.
 */
package io.lorlaria.bukkit.cronos;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.item.ItemProperties;
import io.lorlaria.bukkit.api.menu.Menu;
import io.lorlaria.bukkit.api.menu.MenuItem;
import io.lorlaria.bukkit.api.menu.action.MenuClickAction;
import io.lorlaria.bukkit.api.menu.defaults.BackOrCloseItem;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.util.text.TextBuilder;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.model.violation.ViolationCategoryModel;
import io.lorlaria.core.api.model.violation.ViolationModel;
import io.lorlaria.core.api.text.ChatColor;

import java.util.Arrays;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

public class ViolationsMenu extends Menu {

    private final PlayerModel target;
    private final ViolationCategoryModel violationCategory;
    private final String reason;

    public ViolationsMenu(final PlayerModel target, final ViolationCategoryModel violationCategory, final String reason) {
        super("Cronos - " + violationCategory.getName(), 54);

        this.target = target;
        this.violationCategory = violationCategory;
        this.reason = reason;

        setItem(0, new ViolationsCategoriesMenu.CronosHeadItem(target));

        setItem(1, new MenuItem(ChatColor.GOLD + violationCategory.getName(), ItemProperties.fromMaterialString(violationCategory.getIcon())));

        // Starting at 9 leaves the rest of the first row empty under the header items; the 45th
        // violation would land on slot 53, the slot then given to the back-or-close item.
        int i = 9;
        for (final ViolationModel violation : violationCategory.getViolations()) {
            setItem(i++, new ViolationItem(violation));
        }

        setItem(getSize() - 1, new BackOrCloseItem());
    }

    public class ViolationItem extends MenuItem {

        private final ViolationModel violation;

        public ViolationItem(final ViolationModel violation) {
            super(ChatColor.GOLD + violation.getName(), ItemProperties.fromMaterialString(violation.getIcon()));

            this.violation = violation;

            // The lore holds the description, a blank line, a left-click hint, and then a grey
            // "group / vl" line. A violation with no VL group shows "-" in place of the group, so
            // a vl of 5 reads "- / 5".
            setDescription(Arrays.asList(new TextBuilder(36)
                    .appendUserParagraph(violation.getDescription())
                .nl().nl()
                    .list("Clic-gauche pour appliquer !")
                .nl()
                    .append(ChatColor.GRAY.toString(), violation.getVlGroup() != null ? violation.getVlGroup() : "-")
                    .append(" / ")
                    .append(violation.getVl())
                .toString().split("\n")));
        }

        @Override
        public ItemProperties getItemPropertiesFor(final Player player) {
            final HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(player);

            // This follows the same rule as category items: a viewer who holds the violation's
            // permission gets a clone with amount -1, and the shared properties stay untouched.
            if (hPlayer.hasPermission(violation.getPermission())) {
                final ItemProperties ip = super.getItemPropertiesFor(player).clone();
                ip.setAmount(-1);
                return ip;
            }

            return super.getItemPropertiesFor(player);
        }

        @Override
        public void onClick(final MenuClickAction action) {
            // Only a left click moves on to the confirmation screen.
            if (action.getClickType() == ClickType.LEFT) {
                new CronosConfirmationMenu(target, violation, reason).displayTo(action.getPlayer());
            }
        }
    }
}
