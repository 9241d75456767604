package io.lorlaria.bukkit.api.scoreboard.sidebar.entries;

import io.lorlaria.bukkit.api.scoreboard.sidebar.Sidebar;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

/**
 * Produces one sidebar line per render. Lombok generates a constructor taking the owning sidebar.
 */
@RequiredArgsConstructor
public abstract class SidebarEntry {

    /**
     * The owning sidebar. Subclasses call its update(entry) after changing their content so the
     * line is redrawn.
     */
    @Getter
    private final Sidebar sidebar;

    /**
     * Generate this line's content
     * This becomes each entry from the view
     * <p>
     * The line number (aka position or id) is
     * the position starting from the bottom
     * <p>
     * ex:
     * <p>
     * (10)  This is a line
     * (9)   So is this second line
     * (8)   As well as this interesting one
     * (7)   And I add this one too
     * (6)   OMG MORE to.EXPAND_WIDTH... LI NES!?!?!
     *
     * @param player        The player to get the line's content about
     * @param slots         The line's current content (all of them)
     * @param position      The line number you are getting the content of (starting from the bottom and
     *                      starting from zero)
     * @param remainingSize The remaining free size below the current line
     * @return The line's content (or null if you don't want to print anything)
     */
    public abstract String getLine(Player player, List<String> slots, int position, int remainingSize);

}
