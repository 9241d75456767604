/*
 * Builds the first Cronos moderation screen, a 54-slot menu that lists violation categories for
 * one target player. Slot 0 holds a head item for the target, the slots from 1 upward hold one
 * item per category in the map's iteration order, and the last slot holds a back-or-close item.
 * Left-clicking a category opens ViolationsMenu for it with the same target and reason, which in
 * turn leads to CronosConfirmationMenu. Category items are rendered for each viewer, so how they
 * look depends on that viewer's permission.
 */
package io.lorlaria.bukkit.cronos;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.item.ItemProperties;
import io.lorlaria.bukkit.api.material.PlayerHead;
import io.lorlaria.bukkit.api.menu.Menu;
import io.lorlaria.bukkit.api.menu.MenuItem;
import io.lorlaria.bukkit.api.menu.action.MenuClickAction;
import io.lorlaria.bukkit.api.menu.defaults.BackOrCloseItem;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.util.text.TextBuilder;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.model.violation.ViolationCategoryModel;
import io.lorlaria.core.api.text.ChatColor;

import java.util.Arrays;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

public class ViolationsCategoriesMenu extends Menu {

    private final PlayerModel target;
    private final String reason;

    public ViolationsCategoriesMenu(final PlayerModel target, final Map<String, ViolationCategoryModel> violations, final String reason) {
        super("Cronos (Modération)", 54);

        this.target = target;
        this.reason = reason;

        setItem(0, new CronosHeadItem(target));

        // Categories take slots 1, 2, 3 and so on; a 53rd category would land on slot 53, the slot
        // later given to the back-or-close item.
        int i = 1;
        for (final ViolationCategoryModel violationCategory : violations.values()) {
            setItem(i++, new ViolationCategoryItem(violationCategory));
        }

        setItem(getSize() - 1, new BackOrCloseItem());
    }

    /**
     * It is static so ViolationsMenu can reuse it for its own slot 0, and it needs only the
     * target's name, for both the label and the head.
     */
    public static class CronosHeadItem extends MenuItem {

        public CronosHeadItem(final PlayerModel target) {
            super(ChatColor.AQUA + target.getPlayerName(), new PlayerHead(target.getPlayerName()));

            // The text goes through a TextBuilder built with 36, then is split on newlines so each
            // produced line becomes one lore entry.
            final TextBuilder tb = new TextBuilder(36);
            tb.append(ChatColor.YELLOW.toString(), "Infos ici");

            setDescription(Arrays.asList(tb.toString().split("\n")));
        }
    }

    /**
     * This is an inner (non-static) class, so onClick can read the enclosing menu's target and
     * reason.
     */
    public class ViolationCategoryItem extends MenuItem {

        private final ViolationCategoryModel violationCategory;

        public ViolationCategoryItem(final ViolationCategoryModel violationCategory) {
            super(ChatColor.GOLD + violationCategory.getName(), ItemProperties.fromMaterialString(violationCategory.getIcon()));

            this.violationCategory = violationCategory;

            // The lore holds the category description, a blank line and then a left-click hint,
            // split into one entry per newline.
            setDescription(Arrays.asList(new TextBuilder(36)
                    .appendUserParagraph(violationCategory.getDescription())
                .nl().nl()
                        .list("Clic-gauche pour ouvrir !")
                .toString().split("\n"))
            );
        }

        @Override
        public ItemProperties getItemPropertiesFor(final Player player) {
            final HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(player);

            // A viewer who holds the category's permission gets a clone with amount -1, while the
            // properties returned by super are left as they are for other viewers.
            if (hPlayer.hasPermission(violationCategory.getPermission())) {
                final ItemProperties itemProperties = super.getItemPropertiesFor(player).clone();
                itemProperties.setAmount(-1);
                return itemProperties;
            }

            return super.getItemPropertiesFor(player);
        }

        @Override
        public void onClick(final MenuClickAction action) {
            // Only a plain left click opens the next menu; any other click type does nothing.
            if (action.getClickType() == ClickType.LEFT) {
                new ViolationsMenu(target, violationCategory, reason).displayTo(action.getPlayer());
            }
        }
    }
}
