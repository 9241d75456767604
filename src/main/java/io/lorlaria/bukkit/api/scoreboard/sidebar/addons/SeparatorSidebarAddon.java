package io.lorlaria.bukkit.api.scoreboard.sidebar.addons;

import io.lorlaria.bukkit.api.scoreboard.sidebar.Sidebar;
import io.lorlaria.bukkit.api.scoreboard.sidebar.SidebarAddon;
import io.lorlaria.bukkit.api.scoreboard.sidebar.entries.SidebarEntry;
import io.lorlaria.core.api.text.ChatColor;

import java.util.Collections;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Insert an empty-looking line between the sub-parts of the sidebar
 * This line is made of invisible color codes only
 *
 */
public class SeparatorSidebarAddon extends SidebarAddon {

    /**
     * Shared by all instances, so each separator gets a distinct name: separator0, separator1 and
     * so on.
     */
    private static int ID_INDEX = 0;

    public SeparatorSidebarAddon(JavaPlugin plugin) {
        super(plugin, "separator" + ID_INDEX++);
    }

    @Override
    public Iterable<? extends SidebarEntry> registerEntries(Sidebar sidebar, List<SidebarEntry> currentEntries) {
        // Adds nothing to an empty catalog, so a separator never comes first.
        if (currentEntries.size() <= 0)
            return null;

        // Adds nothing if the last entry is already a separator, so two never stack.
        if (currentEntries.get(currentEntries.size() - 1) instanceof SeparatorEntry)
            return null;

        return Collections.singletonList(new SeparatorEntry(sidebar));
    }

    public static class SeparatorEntry extends SidebarEntry {

        /**
         * The color codes form the alphabet for invisible lines. The array is built once per class
         * load.
         */
        private static final ChatColor[] invisibleChars = ChatColor.values();

        public SeparatorEntry(Sidebar sidebar) {
            super(sidebar);
        }

        /**
         * Replicate the longest possible length line, which is 4 (ie. two invisible color codes)
         *
         * @param position The line number to build the invisible line for
         * @return The invisible line
         */
        public static String getInvisibleLine(int position) {
            // Reads the position as two base-n digits over n colors. With n = 16, position 17
            // gives colors[1] + colors[1] and position 3 gives colors[0] + colors[3]. Lines repeat
            // every n*n positions.
            return invisibleChars[(position / invisibleChars.length) % invisibleChars.length].toString() +
                    invisibleChars[position % invisibleChars.length];
        }

        @Override
        public String getLine(Player player, List<String> slots, int position, int remainingSize) {
            // The bottom line (position 0) never gets a separator.
            if (position <= 0)
                return null;

            // Positions count from the bottom, so position - 1 is the line just below.
            String prevLine = slots.get(position - 1);

            // Length 4 matches two color codes. Skips the line when the one below is already this
            // entry's invisible line.
            if (prevLine.length() == 4 && prevLine.equals(getInvisibleLine(position - 1)))
                return null;

            return getInvisibleLine(position);
        }

    }

}
