/*
 * Renders the sidebar's title line with no bar prefix: the optional color string, then bold, then
 * the title. Each setter immediately asks the owning sidebar to refresh this entry, and this
 * includes the setter calls made from the constructors. With the three-argument constructor, the
 * first refresh runs while color is still null.
 */
package io.lorlaria.bukkit.api.scoreboard.sidebar.entries;

import io.lorlaria.bukkit.api.scoreboard.sidebar.Sidebar;
import io.lorlaria.core.api.text.ChatColor;

import java.util.List;

import lombok.Getter;

import org.bukkit.entity.Player;

/**
 * The title of a sidebar (ie. the one higher up without any prefix)
 * Shown as follows (Prefix-color code) and bolded
 * <p>
 * TeamTanooki
 *
 */
public class TitleSidebarEntry extends SidebarEntry {

    @Getter
    public String title;

    @Getter
    public String color;

    public TitleSidebarEntry(Sidebar sidebar) {
        super(sidebar);
    }

    public TitleSidebarEntry(Sidebar sidebar, String title) {
        super(sidebar);
        setTitle(title);
    }

    public TitleSidebarEntry(Sidebar sidebar, String title, String color) {
        super(sidebar);

        setTitle(title);
        setColor(color);
    }

    public void setTitle(String title) {
        this.title = title;

        getSidebar().update(this);
    }

    public void setColor(String color) {
        this.color = color;

        getSidebar().update(this);
    }

    public String getTitleFor(Player player) {
        return getTitle();
    }

    @Override
    public String getLine(Player player, List<String> slots, int position, int remainingSize) {
        // A null color is replaced by an empty string, so the line does not start with the text
        // "null".
        return (getColor() == null ? "" : getColor()) + ChatColor.BOLD + getTitleFor(player);
    }

}
