/*
 * Banner item labelled in red whose description and item properties are null for every player and
 * whose click does nothing. It also declares MenuIncremental, a callback that takes an HPlayer and
 * an increment amount.
 */
package io.lorlaria.bukkit.api.menu.defaults;

import io.lorlaria.bukkit.api.item.ItemProperties;
import io.lorlaria.bukkit.api.menu.MenuItem;
import io.lorlaria.bukkit.api.menu.action.MenuClickAction;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.core.api.text.ChatColor;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class BannerIncrementItem extends MenuItem {

    private int value;

    public BannerIncrementItem(int defaultValue, boolean increment) {
        super(ChatColor.RED + "Incr\u00e9menter", Material.BANNER);
    }

    @Override
    public List<String> getDescriptionFor(Player player) {
        return null;
    }

    @Override
    public ItemProperties getItemPropertiesFor(Player player) {
        return null;
    }

    @Override
    public void onClick(MenuClickAction event) {
        // Nothing
    }

    public interface MenuIncremental {

        void increment(HPlayer player, int increment);

    }
}
