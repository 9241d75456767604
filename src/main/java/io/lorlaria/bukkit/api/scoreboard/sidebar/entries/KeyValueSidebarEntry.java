/*
 * Renders one sidebar line as a dark-gray bar followed by the key and value in gray, joined by " :
 * ". The value is stored in its string form. Both setters ask the owning sidebar to refresh this
 * entry. The per-player getters return the shared key and value, and subclasses can override them
 * to give player-specific text.
 */
package io.lorlaria.bukkit.api.scoreboard.sidebar.entries;

import io.lorlaria.bukkit.api.scoreboard.sidebar.Sidebar;
import io.lorlaria.core.api.text.ChatColor;

import java.util.List;

import lombok.Getter;

import org.bukkit.entity.Player;

/**
 * Simple Key: Value entry
 * Shown as follows (Prefix-color code)
 * <p>
 * ▏SuperTitle : ProjectUnknown
 *
 */
public class KeyValueSidebarEntry extends SidebarEntry {

    @Getter
    private String key;
    @Getter
    private String value;

    public KeyValueSidebarEntry(Sidebar sidebar) {
        super(sidebar);
    }

    public KeyValueSidebarEntry(Sidebar sidebar, String key) {
        this(sidebar, key, "Loading...");
    }

    public KeyValueSidebarEntry(Sidebar sidebar, String key, Object value) {
        super(sidebar);
        this.key = key;
        this.value = value == null ? null : value.toString();
    }

    public String getKeyFor(Player player) {
        return getKey();
    }

    public void setKey(String key) {
        this.key = key;

        getSidebar().update(this);
    }

    public String getValueFor(Player player) {
        return getValue();
    }

    /**
     * Skips the sidebar refresh when the string form has not changed, including when both old and
     * new are null. For example, setting 5 when the value is already "5" returns early.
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
        return ChatColor.DARK_GRAY + "▏ " + ChatColor.GRAY + getKeyFor(player) + " : " + getValueFor(player);
    }

}
