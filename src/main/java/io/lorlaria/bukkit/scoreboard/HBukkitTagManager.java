/*
 * Batches tab-list name and name-tag updates per player and applies them once per server tick,
 * skipping ticks that the server manager reports as late. A tab name is rebuilt from prefix, name
 * and suffix and sent only when it differs from tabCache. A tag is built into a TagDisplayTeam;
 * when it differs from tagCache it goes into the player's own teams and then into other players'
 * teams. All online players get it when it is new or its priorities changed; otherwise only the
 * players tracking that player get it. When a player starts tracking another, the tracked player's
 * cached tag is applied to the viewer's teams.
 */
package io.lorlaria.bukkit.scoreboard;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.event.server.ServerTickEvent;
import io.lorlaria.bukkit.api.scoreboard.NameTagVisibility;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.core.api.text.ChatColor;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import net.pixory.spigot.api.event.player.PlayerTrackerUpdateEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class HBukkitTagManager implements Listener {
    private final HBukkit plugin;
    /**
     * HashMultimap keeps one copy of each display type per player, so queueing TAB twice in one
     * tick still updates once.
     */
    private final Multimap<HBukkitPlayer, Display> updateQueue = HashMultimap.create();

    public HBukkitTagManager(HBukkit plugin) {
        this.plugin = plugin;

        // The manager listens for events as soon as it is constructed.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public void queueUpdate(HBukkitPlayer hPlayer, Display displayType) {
        updateQueue.put(hPlayer, displayType);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onServerTick(ServerTickEvent event) {
        // do not process if a full server tick has missed
        if (HAPI.getServerManager().isCaughtLateTick()) {
            // Queued updates are kept and applied on the next tick that is not late.
            return;
        }

        tick();
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerTrackerUpdate(PlayerTrackerUpdateEvent event) {
        // Acts only when tracking starts; events where isTracked is false change nothing.
        if (event.isTracked()) {
            HBukkitPlayer hPlayer = plugin.getPlayerManager().getHPlayer(event.getPlayer());
            if (hPlayer == null) {
                return;
            }

            HBukkitPlayer otherHPlayer = plugin.getPlayerManager().getHPlayer(event.getTrackedPlayer());
            if (otherHPlayer == null) {
                return;
            }

            // Reuses the tracked player's last computed tag instead of formatting it again.
            hPlayer.getPlayerScoreboard().getTeams().applyTagTeam(otherHPlayer.getPlayer(), otherHPlayer.tagCache, true);
        }
    }

    private void tick() {
        for (Map.Entry<HBukkitPlayer, Collection<Display>> entry : updateQueue.asMap().entrySet()) {
            HBukkitPlayer hPlayer = entry.getKey();
            // Invalid players are not updated, but the clear below still drops their entries.
            if (!hPlayer.isValid() || entry.getValue().isEmpty()) {
                continue;
            }

            update(hPlayer, entry.getValue());
        }

        // Clears the whole queue, including entries skipped above.
        updateQueue.clear();
    }

    private void update(HBukkitPlayer hPlayer, Collection<Display> types) {
        if (types.contains(Display.TAB)) {
            String tab = formatTab(hPlayer);
            // The tab name is only sent to the client when the text actually changed.
            if (!tab.equals(hPlayer.tabCache)) {
                hPlayer.tabCache = tab;
                hPlayer.getPlayer().setPlayerListName(hPlayer.tabCache);
            }
        }

        if (types.contains(Display.TAG)) {
            TagDisplayTeam tagDisplayTeam = formatTag(hPlayer);
            if (!tagDisplayTeam.equals(hPlayer.tagCache)) {
                // new player or priority changed: update for everyone
                boolean priorityUpdated = hPlayer.tagCache == null || hPlayer.tagCache.getFirstPriority() != tagDisplayTeam.getFirstPriority()
                        || hPlayer.tagCache.getSecondPriority() != tagDisplayTeam.getSecondPriority();

                // The cache is stored before pushing, so later ticks compare against this tag.
                hPlayer.tagCache = tagDisplayTeam;
                // The player's own scoreboard also gets their tag team.
                hPlayer.getPlayerScoreboard().getTeams().applyTagTeam(hPlayer.getPlayer(), tagDisplayTeam, true);

                Iterator<? extends Player> it;
                // A new or re-prioritised tag goes to every online player; only prefix, suffix or
                // visibility changes go to current trackers.
                if (priorityUpdated) {
                    // update to all
                    it = Bukkit.getServer().getOnlinePlayers().iterator();
                } else {
                    // update only to players who tracked the player
                    it = hPlayer.getPlayer().playersWhoTrackMeIterator();
                }

                while (it.hasNext()) {
                    Player otherPlayer = it.next();

                    // The player's own scoreboard was already updated above.
                    if (otherPlayer == hPlayer.getPlayer()) {
                        continue;
                    }

                    HBukkitPlayer otherHPlayer = plugin.getPlayerManager().getHPlayer(otherPlayer);
                    if (otherHPlayer == null) {
                        // Players without an HBukkitPlayer have no scoreboard teams to update.
                        continue;
                    }

                    otherHPlayer.getPlayerScoreboard().getTeams().applyTagTeam(hPlayer.getPlayer(), tagDisplayTeam, true);
                }
            }
        }
    }

    /**
     * Null prefix or suffix parts are left out. A player named Steve with neither part gets
     * "Steve" followed by the reset code.
     */
    private String formatTab(HBukkitPlayer hPlayer) {
        StringBuilder tab = new StringBuilder();

        if (hPlayer.getTabPrefix() != null) {
            tab.append(hPlayer.getTabPrefix());
        }

        tab.append(hPlayer.getPlayer().getName());

        if (hPlayer.getTabSuffix() != null) {
            tab.append(hPlayer.getTabSuffix());
        }

        tab.append(ChatColor.RESET);

        return tab.toString();
    }

    /**
     * The prefix is capped at 16 characters. The suffix keeps at most 14 characters and then gets
     * the reset code. A glowing colour replaces the prefix's colours: the codes are stripped and
     * the glow colour is put in front.
     */
    private TagDisplayTeam formatTag(HBukkitPlayer hPlayer) {
        String prefix = hPlayer.getTagPrefix();
        if (prefix == null)
            prefix = "";
        ChatColor glowing = hPlayer.getGlowingColor();
        if (glowing != null) {
            prefix = glowing + ChatColor.stripColor(prefix);
        }
        // An 18-character prefix that starts with two colour codes first loses the leading code,
        // giving 16 characters. Any prefix still too long is cut to 16.
        if (prefix.length() > 16) {
            prefix = stripDoubleColors(prefix);
            if (prefix.length() > 16) {
                prefix = prefix.substring(0, 16);
            }
        }

        String suffix = hPlayer.getTagSuffix();
        if (suffix == null) {
            suffix = ChatColor.RESET.toString();
        } else if (suffix.length() > 14) {
            suffix = suffix.substring(0, 14) + ChatColor.RESET;
        } else {
            suffix = suffix + ChatColor.RESET;
        }

        return new TagDisplayTeam(hPlayer.getFirstTabPriority(), hPlayer.getSecondTabPriority(), prefix, suffix, hPlayer.getNameTagVisibility());
    }

    /**
     * Drops the first two characters only when the string is longer than 4 and starts with two §
     * codes whose letters are lowercase hex digits. For example, "§a§bName" becomes "§bName".
     * Format codes such as §l do not match.
     */
    private String stripDoubleColors(String str) {
        if (str.length() > 4)
            if (str.charAt(0) == '§' && str.charAt(2) == '§')
                if ("0123456789abcdef".contains(String.valueOf(str.charAt(1))) && "0123456789abcdef".contains(String.valueOf(str.charAt(3))))
                    return str.substring(2);
        return str;
    }

    public enum Display {
        TAG,
        TAB
    }

    /**
     * Value object whose equals covers all five fields; update uses it to detect a changed tag.
     */
    public static class TagDisplayTeam {
        private final byte firstPriority;
        private final byte secondPriority;
        private final String prefix;
        private final String suffix;
        private final NameTagVisibility nameTagVisibility;

        public TagDisplayTeam(byte firstPriority, byte secondPriority, String prefix, String suffix, NameTagVisibility nameTagVisibility) {
            // Prefix and suffix must be non-null; formatTag always supplies both.
            Preconditions.checkNotNull(prefix);
            Preconditions.checkNotNull(suffix);
            this.firstPriority = firstPriority;
            this.secondPriority = secondPriority;
            this.prefix = prefix;
            this.suffix = suffix;
            this.nameTagVisibility = nameTagVisibility;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            TagDisplayTeam that = (TagDisplayTeam) o;
            return getFirstPriority() == that.getFirstPriority() && getSecondPriority() == that.getSecondPriority() && getPrefix().equals(that.getPrefix()) && getSuffix().equals(that.getSuffix()) && getNameTagVisibility() == that.getNameTagVisibility();
        }

        @Override
        public int hashCode() {
            return Objects.hash(getFirstPriority(), getSecondPriority(), getPrefix(), getSuffix(), getNameTagVisibility());
        }

        public byte getFirstPriority() {
            return firstPriority;
        }

        public byte getSecondPriority() {
            return secondPriority;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getSuffix() {
            return suffix;
        }

        public NameTagVisibility getNameTagVisibility() {
            return nameTagVisibility;
        }

        @Override
        public String toString() {
            return "HBukkitTagManager.TagDisplayTeam(firstPriority=" + this.getFirstPriority() + ", secondPriority=" + this.getSecondPriority() + ", prefix=" + this.getPrefix() + ", suffix=" + this.getSuffix() + ", nameTagVisibility=" + this.getNameTagVisibility() + ")";
        }
    }
}
