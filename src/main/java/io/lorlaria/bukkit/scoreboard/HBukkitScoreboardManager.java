/*
 * Keeps one sidebar and one options object per world, keyed by world UID and created lazily;
 * mirroring maps a child world to its parent's instance. When a player joins or changes world, the
 * sidebar and options of their current world are applied to them. On quit, every other player's
 * team data is told about the leaving player. Each tick refreshes the animated domain text on even
 * ticks, then ticks every distinct sidebar once with all world UIDs that use it. Sidebar access
 * and the player handlers run under scoreboardLock.
 */
package io.lorlaria.bukkit.scoreboard;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.scoreboard.ScoreboardManager;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.bukkit.scoreboard.options.HBukkitScoreboardOptions;
import io.lorlaria.bukkit.scoreboard.sidebar.HBukkitSidebar;
import io.lorlaria.bukkit.util.FancyIp;
import io.lorlaria.core.api.text.ChatColor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class HBukkitScoreboardManager implements ScoreboardManager {
    private final HBukkit hBukkit;
    /**
     * After setOptionsMirror, several world UIDs can point to the same options object.
     */
    public Map<UUID, HBukkitScoreboardOptions> optionsByWorld = new HashMap<>();
    /**
     * Several world UIDs may share one sidebar after setSidebarMirror; tick groups them.
     */
    private final Map<UUID, HBukkitSidebar> sidebarByWorld = new HashMap<>();
    private final FancyIp fancyIp = new FancyIp();
    /**
     * Starting text only; tick replaces it with fancyIp output on every even tick.
     */
    private String domainDisplay = ChatColor.YELLOW + "play.server.example";
    /**
     * Held by the sidebar methods, the join, change-world and quit handlers, and tick.
     */
    private final Object scoreboardLock = new Object();

    public HBukkitScoreboardManager(HBukkit hBukkit) {
        this.hBukkit = hBukkit;
    }

    @Override
    public HBukkitSidebar getSidebar(World world) {
        synchronized (scoreboardLock) {
            HBukkitSidebar worldSidebar = sidebarByWorld.get(world.getUID());

            // Created on first request, so every world has a sidebar once it has been asked for.
            if (worldSidebar == null) {
                worldSidebar = new HBukkitSidebar(this);
                sidebarByWorld.put(world.getUID(), worldSidebar);
            }

            return worldSidebar;
        }
    }

    /**
     * getSidebar creates the parent's sidebar first if the parent has none yet.
     */
    @Override
    public void setSidebarMirror(World child, World parent) {
        // The child world gets the same sidebar instance as the parent, so later edits and ticks
        // apply to both.
        sidebarByWorld.put(child.getUID(), getSidebar(parent));
    }

    @Override
    public void removeSidebar(World world, boolean updatePlayerDisplay) {
        synchronized (scoreboardLock) {
            // Only this world's key is removed, so a mirrored world keeps its mapping to the same
            // sidebar. That sidebar is told which world UID left.
            HBukkitSidebar sidebar = sidebarByWorld.remove(world.getUID());
            if (sidebar != null) {
                sidebar.remove(world.getUID(), updatePlayerDisplay);
            }
        }
    }

    @Override
    public HBukkitScoreboardOptions getOptions(World world) {
        return getOptions(world, true);
    }

    /**
     * With createIfNotExists false, this returns null for a world that has no options.
     */
    public HBukkitScoreboardOptions getOptions(World world, boolean createIfNotExists) {
        HBukkitScoreboardOptions options = optionsByWorld.get(world.getUID());
        if (options == null && createIfNotExists) {
            options = new HBukkitScoreboardOptions(this);
            optionsByWorld.put(world.getUID(), options);
        }

        return options;
    }

    @Override
    public void setOptionsMirror(World child, World parent) {
        // Shares the parent options instance, so changing it affects both worlds.
        optionsByWorld.put(child.getUID(), getOptions(parent));
    }

    @Override
    public void removeOptions(World world, boolean updatePlayerDisplay) {
        HBukkitScoreboardOptions options = optionsByWorld.remove(world.getUID());
        // Passing null to both setters unregisters the player-list and below-name objectives for
        // each player still in that world.
        if (options != null && updatePlayerDisplay) {
            for (Player player : world.getPlayers()) {
                HBukkitPlayer hPlayer = hBukkit.getPlayerManager().getHPlayer(player);
                if (hPlayer != null) {
                    hPlayer.getPlayerScoreboard().setPlayerListObjective(null);
                    hPlayer.getPlayerScoreboard().setPlayerHeadObjective(null);
                }
            }
        }
    }

    public void onPlayerJoin(HBukkitPlayer hPlayer) {
        // A join is handled exactly like arriving in a world.
        onPlayerChangeWorld(hPlayer);
    }

    public void onPlayerChangeWorld(HBukkitPlayer hPlayer) {
        synchronized (scoreboardLock) {
            UUID worldUID = hPlayer.getPlayer().getWorld().getUID();

            HBukkitSidebar sidebar = sidebarByWorld.get(worldUID);
            // In a world with no sidebar or options, the player's current display is left as it
            // is.
            if (sidebar != null) {
                sidebar.update(hPlayer.getPlayer());
            }

            HBukkitScoreboardOptions options = optionsByWorld.get(worldUID);
            if (options != null) {
                options.update(hPlayer);
            }
        }
    }

    public void onPlayerQuit(HBukkitPlayer hPlayer) {
        try {
            synchronized (scoreboardLock) {
                // update related teams for other players
                for (HBukkitPlayer otherHPlayer : hBukkit.getPlayerManager().getHPlayers()) {
                    // Skips the quitting player and any player whose scoreboard is not set.
                    if (otherHPlayer != hPlayer && otherHPlayer.getPlayerScoreboard() != null) {
                        otherHPlayer.getPlayerScoreboard().getTeams().onPlayerQuit(hPlayer.getPlayer());
                    }
                }
            }
        } catch (Throwable t) {
            // Errors are printed and not rethrown, so a failure here does not break the quit flow.
            t.printStackTrace();
        }
    }

    public void tick(int ticks) {
        synchronized (scoreboardLock) {
            // Ticks 0, 2, 4 and so on advance the domain animation; odd ticks keep the previous
            // text.
            if(ticks % 2 == 0) {
                domainDisplay = fancyIp.getIpWithEffect();
            }
            
            // Groups world UIDs by sidebar. If worlds A and B mirror sidebar S, then S.tick({A,
            // B}, ticks) runs once instead of twice.
            Map<HBukkitSidebar, Set<UUID>> sidebarTick = new HashMap<>();
            for (Map.Entry<UUID, HBukkitSidebar> entry : sidebarByWorld.entrySet()) {
                Set<UUID> uuid = sidebarTick.computeIfAbsent(entry.getValue(), k -> new HashSet<>());
                uuid.add(entry.getKey());
            }

            for (Map.Entry<HBukkitSidebar, Set<UUID>> entry : sidebarTick.entrySet()) {
                entry.getKey().tick(entry.getValue(), ticks);
            }
        }
    }

    public HBukkit getHBukkit() {
        return hBukkit;
    }

    public String getDomainDisplay() {
        return domainDisplay;
    }
}
