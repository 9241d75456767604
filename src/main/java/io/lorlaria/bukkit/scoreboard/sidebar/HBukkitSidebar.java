/*
 * Holds sidebar addons by priority, turns them into one flat list of entries and pushes the
 * rendered lines to players' scoreboards from tick(). Registration changes only set a dirty flag,
 * and the update methods only set a flag or queue a player id, so nothing is sent until tick runs.
 * On multiples of 10, tick rebuilds the entries through updateEntries and redraws queued players.
 * On multiples of 2, it runs any pending full redraw and refreshes the two-line domain footer for
 * players in the given worlds.
 */
package io.lorlaria.bukkit.scoreboard.sidebar;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.scoreboard.sidebar.Sidebar;
import io.lorlaria.bukkit.api.scoreboard.sidebar.SidebarAddon;
import io.lorlaria.bukkit.api.scoreboard.sidebar.SidebarPriority;
import io.lorlaria.bukkit.api.scoreboard.sidebar.addons.SeparatorSidebarAddon;
import io.lorlaria.bukkit.api.scoreboard.sidebar.entries.SidebarEntry;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.bukkit.scoreboard.HBukkitScoreboardManager;
import io.lorlaria.bukkit.scoreboard.PlayerScoreboard;
import io.lorlaria.core.api.text.ChatColor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.craftbukkit.libs.jline.internal.Preconditions;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class HBukkitSidebar implements Sidebar {

    /**
     * MAX_ENTRIES caps the rebuilt entry list; MAX_DISPLAYED_ENTRIES is the number of sidebar
     * rows, counting the start marker and the optional two-line footer.
     */
    public static final int MAX_ENTRIES = 200;
    public static final int MAX_DISPLAYED_ENTRIES = 15;

    private static final String SIDEBAR_START_LINE = SeparatorSidebarAddon.SeparatorEntry.getInvisibleLine(0);
    private static final String SIDEBAR_END_LINE = SeparatorSidebarAddon.SeparatorEntry.getInvisibleLine(MAX_DISPLAYED_ENTRIES - 1);

    private final HBukkitScoreboardManager scoreboardManager;
    /**
     * The constructor fills one list for every enum constant so get(priority) always finds a list;
     * EnumMap iterates in enum declaration order, which sets the order in which addons contribute
     * entries.
     */
    private final EnumMap<SidebarPriority, List<SidebarAddon>> addonsSlots = new EnumMap<>(SidebarPriority.class);
    private final List<SidebarEntry> entries = new ArrayList<>();
    /**
     * Players queued for an individual redraw; emptied whenever a full redraw is scheduled, since
     * that redraw covers them.
     */
    private final Set<UUID> playersDisplayUpdate = new HashSet<>();
    private String title = ChatColor.DARK_GRAY + "- " + ChatColor.GOLD + ChatColor.BOLD + "SAMPLECRAFT" + ChatColor.DARK_GRAY + " -";
    private boolean domainDisplay = true;
    /**
     * addonsUpdated marks the entry list as stale; displayUpdate requests a redraw for every
     * player in the ticked worlds on the next even tick.
     */
    private boolean addonsUpdated;
    private boolean displayUpdate;

    public HBukkitSidebar(HBukkitScoreboardManager scoreboardManager) {
        this.scoreboardManager = scoreboardManager;
        for (SidebarPriority priority : SidebarPriority.values())
            addonsSlots.put(priority, new ArrayList<>());
    }

    @Override
    public HBukkitScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    @Override
    public Iterator<SidebarAddon> getRegisteredAddons() {
        Iterator<List<SidebarAddon>> addonsListIt = addonsSlots.values().iterator(); // Iterates the priorities in order
        // Flattens the per-priority lists; addonsIt becomes null once every list is exhausted, and
        // gotoNext skips empty lists so hasNext is accurate.
        return new Iterator<SidebarAddon>() {

            private Iterator<SidebarAddon> addonsIt;
            {
                gotoNext(true);
            }

            @Override
            public boolean hasNext() {
                return addonsIt != null && addonsIt.hasNext();
            }

            @Override
            public SidebarAddon next() {
                if (addonsIt == null) throw new NoSuchElementException();
                try {
                    return addonsIt.next();
                } finally {
                    // Advancing in finally, after the element is taken, moves past a priority list
                    // that has just ended.
                    gotoNext(false);
                }
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            private void gotoNext(boolean firstTime) {
                while (firstTime || addonsIt != null && !addonsIt.hasNext()) {
                    firstTime = false;
                    if (addonsListIt.hasNext()) addonsIt = addonsListIt.next().iterator();
                    else addonsIt = null;
                }
            }
        };
    }

    @Override
    public void registerAddon(SidebarAddon addon) {
        registerAddon(addon, SidebarPriority.NORMAL);
    }

    @Override
    public void registerAddon(SidebarAddon addon, SidebarPriority priority) {
        Preconditions.checkNotNull(addon);
        Preconditions.checkNotNull(priority);
        // The same addon may sit under several priorities, but only once per priority.
        if (addonsSlots.get(priority).contains(addon))
            throw new IllegalStateException("This addon is already registered to priority " + priority);
        addonsSlots.get(priority).add(addon);
        addonsUpdated = true;
    }

    @Override
    public void unregisterAddon(SidebarAddon addon) {
        for (SidebarPriority priority : SidebarPriority.values())
            unregisterAddon(addon, priority);
    }

    @Override
    public void unregisterAddon(SidebarAddon addon, SidebarPriority priority) {
        if(addonsSlots.get(priority).remove(addon)) addonsUpdated = true;
    }

    @Override
    public void unregisterAddon(JavaPlugin plugin) {
        for (SidebarPriority priority : SidebarPriority.values())
            unregisterAddon(plugin, priority);
    }

    @Override
    public void unregisterAddon(JavaPlugin plugin, SidebarPriority priority) {
        Iterator<SidebarAddon> it = addonsSlots.get(priority).iterator();
        while (it.hasNext()) {
            if (it.next().getPlugin().equals(plugin)) {
                it.remove();
                addonsUpdated = true;
            }
        }
    }

    @Override
    public void setDomainDisplay(boolean domainDisplay) {
        this.domainDisplay = domainDisplay;
    }

    @Override
    public void update() {
        // Queued player ids are dropped because the full redraw reaches every player in the ticked
        // worlds.
        displayUpdate = true;
        playersDisplayUpdate.clear();
    }

    @Override
    public void update(Player player) {
        // Ignored while a full redraw is pending, since that redraw includes this player.
        if (!displayUpdate) playersDisplayUpdate.add(player.getUniqueId());
    }

    @Override
    public void update(SidebarEntry entry) {
        update(); // applied on the next tick
    }

    @Override
    public void update(Player player, SidebarEntry entry) {
        update(player); // applied on the next tick
    }

    public void tick(Set<UUID> worlds, int ticks) {
        if (ticks % 10 == 0) {
            updateEntries();
            if (!displayUpdate) {
                Iterator<UUID> it = playersDisplayUpdate.iterator();
                while (it.hasNext()) {
                    UUID playerUniqueId = it.next();
                    // Removing the id before the lookup also drops players that are no longer
                    // found (null hPlayer).
                    it.remove(); // only update player once
                    HBukkitPlayer hPlayer = scoreboardManager.getHBukkit().getPlayerManager().getHPlayer(playerUniqueId);
                    if (hPlayer != null) updateSidebarFor(hPlayer);
                }
            }
        }

        if (ticks % 2 == 0) {
            // Reads the manager's player collection under its sync lock; only players whose
            // current world is in worlds are touched.
            synchronized (scoreboardManager.getHBukkit().getPlayerManager().getHPlayersSyncLock()) {
                for (HBukkitPlayer hPlayer : scoreboardManager.getHBukkit().getPlayerManager().getHPlayers()) {
                    if (worlds.contains(hPlayer.getPlayer().getWorld().getUID())) {
                        if (displayUpdate) updateSidebarFor(hPlayer); // re-display the whole sidebar
                        if (domainDisplay) updateDomainDisplayFor(hPlayer);
                    }
                }
            }
            // Cleared only after the loop, so every matching player gets the full redraw in this
            // pass.
            if (displayUpdate) {
                displayUpdate = false; // reset displayUpdate
            }
        }
    }

    public void remove(UUID world, boolean updatePlayerDisplay) {
        // Tick 0 passes both the %10 and %2 checks, flushing pending rebuilds and redraws for this
        // one world before the state is cleared.
        if (!updatePlayerDisplay) tick(Collections.singleton(world), 0);
        addonsSlots.clear();
        entries.clear();
        playersDisplayUpdate.clear();
        if (updatePlayerDisplay) {
            synchronized (scoreboardManager.getHBukkit().getPlayerManager().getHPlayersSyncLock()) {
                for (HBukkitPlayer hPlayer : scoreboardManager.getHBukkit().getPlayerManager().getHPlayers()) {
                    if (world.equals(hPlayer.getPlayer().getWorld().getUID())) hPlayer.getPlayerScoreboard().removeSidebar();
                }
            }
        }
    }

    /**
     * Start marker at position 0, entries from position 1, then the footer. With the footer,
     * maxPosition is 13, so at most 12 entries fit and 1 + 12 + 2 = 15 rows; without it, 14
     * entries plus the marker make 15.
     */
    private void updateSidebarFor(HBukkitPlayer hPlayer) {
        Player player = hPlayer.getPlayer();
        PlayerScoreboard playerScoreboard = hPlayer.getPlayerScoreboard();
        List<String> lines = new ArrayList<>();

        lines.add(SIDEBAR_START_LINE);
        int position = 1;

        int maxPosition = MAX_DISPLAYED_ENTRIES - (domainDisplay ? 2 : 0);
        for (SidebarEntry entry : entries) {
            // Each entry sees the lines built so far (read-only), its position and the positions
            // left; returning null skips the entry without using a position.
            String line = entry.getLine(player, Collections.unmodifiableList(lines), position, maxPosition - position);
            if (line == null) continue;
            lines.add(line);
            position++;
            if (position >= maxPosition) break;
        }

        if (domainDisplay) lines.addAll(getDomainDisplay());

        playerScoreboard.updateSidebar(player, title, lines);
    }

    private void updateEntryFor(HBukkit hPlayer, SidebarEntry entry) {

    }

    /**
     * Overwrites only the last two rows the player currently has. The backward scan (index 0 is
     * never checked) gives index 14 for a full sidebar, so the footer goes to rows 13 and 14; with
     * fewer than three lines nothing is sent.
     */
    private void updateDomainDisplayFor(HBukkitPlayer hPlayer) {
        Player player = hPlayer.getPlayer();
        PlayerScoreboard playerScoreboard = hPlayer.getPlayerScoreboard();
        String[] currentLines = playerScoreboard.getOldLines();
        int index = 0;

        // Get last index
        for (int i = currentLines.length - 1; i > 0; i--)
            if (currentLines[i] != null) {
                index = i;
                break;
            }
        if (index < 2) return;
        playerScoreboard.updateLines(player, index - 1, getDomainDisplay());
    }

    private List<String> getDomainDisplay() {
        // Footer rows: the end marker, then a color-coded arrow before the manager's domain text.
        return Arrays.asList(SIDEBAR_END_LINE, "\u00a78\u2771 " + getScoreboardManager().getDomainDisplay());
    }

    @Override
    public void updateEntries() {
        // Rebuilds only when addons changed, and schedules a full redraw because entry positions
        // may shift.
        if (!addonsUpdated) return;
        addonsUpdated = false;
        update(); // Update all players

        entries.clear();
        for (SidebarPriority priority : SidebarPriority.values()) {
            for (SidebarAddon addon : addonsSlots.get(priority)) {
                try {
                    // Each addon receives the list being built, so it sees entries from earlier
                    // priorities and addons.
                    Iterable<? extends SidebarEntry> newEntries = addon.registerEntries(this, entries);
                    if(newEntries == null) continue;
                    for(SidebarEntry entry : newEntries) {
                        // Once 200 entries are held, the rest of this addon's entries are dropped;
                        // later addons are still called but add nothing.
                        if(entries.size() >= MAX_ENTRIES) break;
                        entries.add(entry);
                    }
                } catch (Exception e) {
                    scoreboardManager.getHBukkit().getLogger().log(Level.WARNING, "Error while registering entries with addon \"" + addon + "\"", e);
                }
            }
        }
    }

    @Override
    public void updateTitle(String title) {
        this.title = title;
    }
}
