package io.lorlaria.bukkit.api.scoreboard.sidebar;

import io.lorlaria.bukkit.api.scoreboard.ScoreboardManager;
import io.lorlaria.bukkit.api.scoreboard.sidebar.entries.SidebarEntry;

import java.util.Iterator;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Wrapper for sidebars created by the API
 * Supports addons and mirroring dispar sidebars for multiworld
 *
 */
public interface Sidebar {

    /**
     * Interface field, so it is implicitly public, static and final and shared by every
     * implementation and addon.
     */
    int WIDTH = 114;

    /**
     * Get a link to the parent object
     *
     * @return The parent
     */
    ScoreboardManager getScoreboardManager();

    /**
     * Get all the registered addon for that sidebar
     *
     * @return The Iterator of all the registered
     */
    Iterator<SidebarAddon> getRegisteredAddons();

    /**
     * Add an addon to the catalog with a neutral priority
     *
     * @param addon The addon to add
     */
    void registerAddon(SidebarAddon addon);

    /**
     * Add an addon to the catalog with the given priority
     *
     * @param addon The addon to add
     * @param priority Its priority
     */
    void registerAddon(SidebarAddon addon, SidebarPriority priority);

    /**
     * Unregister all instances of the given addon
     *
     * @param addon The addon to unregister
     */
    void unregisterAddon(SidebarAddon addon);

    /**
     * Unregister all instances of the given addon
     *
     * @param addon The addon to unregister
     * @param priority The priority of the addon to unregister
     */
    void unregisterAddon(SidebarAddon addon, SidebarPriority priority);

    /**
     * Unregister all of the given plugin's addon
     *
     * @param plugin The plugin to use to find all the addons to unregister
     */
    void unregisterAddon(JavaPlugin plugin);

    /**
     * Unregister all of the given plugin's addon with the given priority
     *
     * @param plugin The plugin to use to find all the addons to unregister
     * @param priority The priority of the addons to unregister
     */
    void unregisterAddon(JavaPlugin plugin, SidebarPriority priority);

    /**
     * Display / Hide the domain part of the players' names
     *
     * @param display True to show, false to hide
     */
    void setDomainDisplay(boolean display);

    /*
    Updates
     */

    /**
     * Update the lines of the sidebar (entries)'s text and the slots
     */
    void update();

    /**
     * Update the lines of the sidebar (entries)'s text and the slots (for the given player)
     *
     * @param player The player to update the sidebar for
     */
    void update(Player player);

    /**
     * Update the line of the sidebar's text for the given entry
     *
     * @param entries The entry to update
     */
    void update(SidebarEntry entries);

    /**
     * Update the line of the sidebar's text for the given entry (for the given player)
     *
     * @param player The player to update the sidebar for
     * @param entries The entry to update
     */
    void update(Player player, SidebarEntry entries);

    /**
     * Update the title of the sidebar
     *
     * @param title The new title (color code supported)
     */
    void updateTitle(String title);

    /**
     * Update the entries of the sidebar (addon's content)
     */
    void updateEntries();

}
