/*
 * Base for addons that contribute entries to a sidebar. Each one keeps its owning plugin, which
 * must not be null, and a name, which may be null.
 */
package io.lorlaria.bukkit.api.scoreboard.sidebar;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.api.scoreboard.sidebar.entries.SidebarEntry;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

import org.bukkit.plugin.java.JavaPlugin;

@Getter
@ToString
public abstract class SidebarAddon {

    private final JavaPlugin plugin;
    private final String name;

    public SidebarAddon(JavaPlugin plugin, String name) {
        Preconditions.checkNotNull(plugin);

        this.plugin = plugin;
        this.name = name;
    }

    /**
     * Receives the sidebar and the current entry list, and returns the entries this addon
     * contributes.
     */
    public abstract Iterable<? extends SidebarEntry> registerEntries(Sidebar sidebar, List<SidebarEntry> catalog);

}
