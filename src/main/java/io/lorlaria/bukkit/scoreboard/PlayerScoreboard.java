package io.lorlaria.bukkit.scoreboard;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.bukkit.scoreboard.sidebar.SidebarObjective;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Per-player scoreboard. It diffs the sidebar against the last lines sent and keeps the list and
 * below-name objectives.
 */
public class PlayerScoreboard {
    private HBukkitPlayer hPlayer;
    private Scoreboard scoreboard;
    private final PlayerScoreboardTeams teams;
    private SidebarObjective sidebar;
    private String localTitle = "";
    private int sidebarHash;
    private final String[] oldLines = new String[15];

    private Objective playerListObjective;
    private Objective playerHeadObjective;

    public PlayerScoreboard(HBukkitPlayer hPlayer) {
        this.hPlayer = hPlayer;
        // The scoreboard is created at once, so the options can fill it; it is set on the player
        // in a later scheduler task.
        scoreboard = Bukkit.getServer().getScoreboardManager().getNewScoreboard();
        Bukkit.getScheduler().runTask(HBukkit.get(), () -> {
            this.hPlayer.getPlayer().setScoreboard(scoreboard);
        });
        this.teams = new PlayerScoreboardTeams(this);
    }

    public void deinit() {
        // Restores the main scoreboard. Afterwards getHPlayer returns null.
        hPlayer.getPlayer().setScoreboard(Bukkit.getServer().getScoreboardManager().getMainScoreboard());

        hPlayer = null;
        scoreboard = null;
        sidebar = null;
    }

    HBukkitPlayer getHPlayer() {
        return hPlayer;
    }

    Scoreboard getScoreboard() {
        return scoreboard;
    }

    public PlayerScoreboardTeams getTeams() {
        return teams;
    }

    /**
     * Sends a scoreboard objective to the player side
     *
     * @param title Title of the objective
     */
    public void updateSidebar(Player player, String title, Collection<String> lines) {
        // Skips the whole update when the summed hash of lines and title matches the last one
        // sent.
        int hash = lines.hashCode() + title.hashCode();
        if (sidebarHash == hash) {
            return;
        }
        sidebarHash = hash;

        if (sidebar == null) {
            sidebar = new SidebarObjective(player, title);
            sidebar.init();
            sidebar.display();
            localTitle = title;
        }

        if (!localTitle.equals(title)) {
            sidebar.updateTitle(title);
            localTitle = title;
        }

        // The array is sized to the line limit: fewer lines leave null slots, and any lines past
        // the fifteenth are ignored.
        String[] newLines = lines.toArray(new String[OLD_LINES_SIZE]);

        for (int line = 0; line < OLD_LINES_SIZE; line++) {
            String oldLine = oldLines[line];
            String newLine = newLines[line];

            oldLines[line] = newLine;

            // A slot that had a line and is now null is removed. Slots that were already empty
            // stay untouched.
            if (oldLine != null && newLine == null) {
                sidebar.removeLine(line);
            } else if (newLine != null && !newLine.equals(oldLine)) {
                sidebar.setLine(line, newLine);
            }
        }
    }

    private final static int OLD_LINES_SIZE = 15;

    /**
     * Removes the sidebar from the player's client; the next update sends it again from scratch.
     */
    public void removeSidebar() {
        if (sidebar != null) {
            sidebar.destroy();
        }
        sidebar = null;
        sidebarHash = 0;
        localTitle = "";
        Arrays.fill(oldLines, null);
    }

    /**
     * Update only lines of the scoreboard from a lines index
     *
     * @param index the starting index of editing lines
     * @param lines collection of lines to change to
     */
    public void updateLines(Player player, int index, Collection<String> lines) {
        // Index below 1 is ignored. Example: index 2 with lines [x, y] sends [old0, old1, x, y]
        // under the current title.
        if (index < 1) {
            return;
        }

        List<String> currentLines = new ArrayList<>(Arrays.asList(Arrays.copyOfRange(oldLines, 0, index)));
        currentLines.addAll(lines);

        updateSidebar(player, localTitle, currentLines);
    }

    /**
     * Get the last sent sidebar lines
     *
     * @return the last sent sidebar lines
     */
    public String[] getOldLines() {
        // Returns the live array used as the diff baseline, so writing into it changes what the
        // next update resends.
        return oldLines;
    }

    /**
     * Create (if not exists) a playerlist objective
     * @param type Type of the objective
     */
    public Objective setPlayerListObjective(String type) {
        if (type == null) {
            if (playerListObjective != null) {
                playerListObjective.unregister();
                playerListObjective = null;
            }
            return null;
        }

        if (playerListObjective != null) {
            // Reused only when the criteria match. Otherwise the old objective is unregistered
            // first because the fixed name "_pPL" is registered again.
            if (playerListObjective.getCriteria().equals(type)) {
                return playerListObjective;
            }

            playerListObjective.unregister();
        }

        playerListObjective = getScoreboard().registerNewObjective("_pPL", type);
        playerListObjective.setDisplaySlot(DisplaySlot.PLAYER_LIST);
        return playerListObjective;
    }

    /**
     * Create (if not exists) a playerhead objective
     * @param type Type of the objective
     */
    public Objective setPlayerHeadObjective(String type) {
        if (type == null) {
            if (playerHeadObjective != null) {
                playerHeadObjective.unregister();
                playerHeadObjective = null;
            }
            return null;
        }

        if (playerHeadObjective != null) {
            if (playerHeadObjective.getCriteria().equals(type)) {
                return playerHeadObjective;
            }

            playerHeadObjective.unregister();
        }

        // Same rule as the list objective, under the fixed name "_pBN".
        playerHeadObjective = getScoreboard().registerNewObjective("_pBN", type);
        playerHeadObjective.setDisplaySlot(DisplaySlot.BELOW_NAME);
        return playerHeadObjective;
    }

    public Objective getPlayerListObjective() {
        return playerListObjective;
    }

    public Objective getPlayerHeadObjective() {
        return playerHeadObjective;
    }
}
