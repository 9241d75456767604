/*
 * Renders one sidebar line as a dark-gray bar followed by a single value in gray. The value is
 * stored in its string form. getValueFor returns the same value for every player, and subclasses
 * can override it for player-specific text.
 */
package io.lorlaria.bukkit.api.scoreboard.sidebar.entries;

import io.lorlaria.bukkit.api.scoreboard.sidebar.Sidebar;
import io.lorlaria.core.api.text.ChatColor;

import java.util.List;

import lombok.Getter;

import org.bukkit.entity.Player;

/**
 * Simple line slot widget (not interactible)
 * Shown as follows (Prefix-color code)
 * <p>
 * ▏Welcome back, Player!
 *
 */
public class RegularSidebarEntry extends SidebarEntry {

    @Getter
    private String value;

    public RegularSidebarEntry(Sidebar sidebar) {
        super(sidebar);
    }

    public RegularSidebarEntry(Sidebar sidebar, Object value) {
        super(sidebar);
        this.value = value == null ? null : value.toString();
    }

    public String getValueFor(Player player) {
        return getValue();
    }

    /**
     * Refreshes the sidebar only when the string really changes. Equal strings, or null replacing
     * null, return early, so setting the same value again triggers no update.
     */
    public void setValue(Object value) {
        String newValue = value == null ? null : value.toString();
        if (newValue != null) {
            if (newValue.equals(this.value))
                return;
        } else if (this.value == null)
            return;

        this.value = newValue;
        getSidebar().update(this);
    }

    @Override
    public String getLine(Player player, List<String> slots, int position, int remainingSize) {
        return ChatColor.DARK_GRAY + "▏ " + ChatColor.GRAY + getValueFor(player);
    }

}
