package io.lorlaria.bukkit.api.scoreboard;

import io.lorlaria.bukkit.api.scoreboard.options.ScoreboardOptions;
import io.lorlaria.bukkit.api.scoreboard.sidebar.Sidebar;

import org.bukkit.World;

/**
 * Keeps one sidebar and one set of options per world. The mirror setters link a child world to a
 * parent for multiworld servers. The remove methods drop the wrapper, and their destroy flag also
 * tears down the live scoreboard.
 */
public interface ScoreboardManager {

    /**
     * Get the wrapper for the scoreboard of that world
     *
     * @param world The world to get the scoreboard of
     * @return The sidebar wrapper
     */
    Sidebar getSidebar(World world);

    /**
     * Set children of parent for usage with multiworld servers
     *
     * @param child The child
     * @param parent The parent
     */
    void setSidebarMirror(World child, World parent);

    /**
     * Remove the wrapper of the given world
     *
     * @param world The world to remove the sidebar from
     * @param destroy Destroy the live scoreboard of the world
     */
    void removeSidebar(World world, boolean destroy);

    /**
     * Get the options for that world
     *
     * @param world The world to get the options of
     * @return The options wrapper
     */
    ScoreboardOptions getOptions(World world);

    /**
     * Set children of parent for usage with multiworld servers
     *
     * @param child The child
     * @param parent The parent
     */
    void setOptionsMirror(World child, World parent);

    /**
     * Remove the given world's options
     *
     * @param world The world to remove the options of
     * @param destroy Destroy the linked live scoreboard
     */
    void removeOptions(World world, boolean destroy);

}
