/*
 * Keeps one HBukkitPlayer per player UUID and drives its lifecycle. playerJoin either creates and
 * pre-loads the record from a login handshake, or completes the load (data, scoreboard,
 * PlayerLoadEvent) once it runs outside the login event. playerQuit fires the unload event, drops
 * the record, unloads it and clears the player's battle state. Map writes and multi-step map work
 * happen under hPlayersSyncLock, which is also handed out to other code. The class also holds
 * server-wide settings for title display, the AFK kick threshold and an optional battle manager
 * that plugins switch on or off through a FeatureBoolean.
 */
package io.lorlaria.bukkit.player;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.event.player.PlayerLoadEvent;
import io.lorlaria.bukkit.api.event.player.PlayerOptionsLoadedEvent;
import io.lorlaria.bukkit.api.event.player.PlayerUnloadEvent;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.player.HPlayerManager;
import io.lorlaria.bukkit.api.player.TitleDisplayMode;
import io.lorlaria.bukkit.api.scoreboard.NameTagVisibility;
import io.lorlaria.bukkit.player.battle.HBukkitBattleManager;
import io.lorlaria.bukkit.util.FeatureBoolean;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.player.CorePlayerOptions;
import io.lorlaria.core.api.player.PlayerLoginHandshake;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class HBukkitPlayerManager implements HPlayerManager {

    /**
     * Held around the put in playerJoin, the lookup-to-unload sequence in playerQuit and the loop
     * in setTitleDisplayMode; getHPlayersSyncLock exposes it so outside code can join in.
     */
    private final Object hPlayersSyncLock = new Object();
    private final HBukkit hBukkit;
    /**
     * The synchronized wrapper covers single calls, so getHPlayer and hasHPlayer read it without
     * taking hPlayersSyncLock.
     */
    private final Map<UUID, HBukkitPlayer> hPlayersByUUID = Collections.synchronizedMap(new HashMap<>());

    /**
     * Stays null until a plugin enables the feature through useBattleManager, so every use must
     * check for null.
     */
    private HBukkitBattleManager battleManager;
    private final FeatureBoolean useBattleManager = new FeatureBoolean();

    private TitleDisplayMode titleDisplayMode = TitleDisplayMode.NONE;
    private int afkKickThreshold = 6000;

    /**
     * Volatile so getVanishedPlayersCount sees the latest value from any thread; in this class it
     * is only decremented, never below zero.
     */
    protected volatile int vanishedPlayersCount;

    public HBukkitPlayerManager(HBukkit hBukkit) {
        this.hBukkit = hBukkit;
        // Whenever the core options for a UUID are loaded or saved, a PlayerOptionsLoadedEvent is
        // fired for that player if this manager tracks it; UUIDs with no record are ignored.
        CorePlayerOptions.addOptionsCallback(new CorePlayerOptions.OptionsCallback() {

            @Override
            protected void onOptionsLoad(UUID uuid) {
                HPlayer player = HBukkitPlayerManager.this.getHPlayer(uuid);
                if (player != null) {
                    Bukkit.getServer().getPluginManager().callEvent(new PlayerOptionsLoadedEvent(player));
                }
            }

            @Override
            protected void onOptionsSave(UUID uuid) {
                HPlayer player = HBukkitPlayerManager.this.getHPlayer(uuid);
                if (player != null) {
                    Bukkit.getServer().getPluginManager().callEvent(new PlayerOptionsLoadedEvent(player));
                }
            }
        });
    }

    /**
     * Four cases by record and handshake: neither does nothing; both reloads data, unless inside
     * the login event, where the player is kicked; a handshake alone creates and pre-loads a
     * record; a record alone, or a fresh one, is then fully loaded once outside the login event.
     */
    public void playerJoin(Player player, PlayerLoginHandshake loginHandshake) {
        // Declared outside the try so listeners run after loading; a Throwable before the event is
        // built leaves it null, and no PlayerLoadEvent fires.
        PlayerLoadEvent event = null;

        try {
            HBukkitPlayer hPlayer = getHPlayer(player.getUniqueId());
            if (hPlayer == null && loginHandshake == null)
                return; // none player exist, and none pre-loading requested

            if (hPlayer != null && loginHandshake != null) {
                if (hBukkit.getLoginListener().isInLoginEvent()) {
                    hBukkit.getLogger().severe("Trying to re-load player " + player.getName() + " during login event!");
                    player.kickPlayer("Connection error! #PM-01");
                    return;
                }
                hPlayer.loadData(true);
            } else {
                if (loginHandshake != null) {
                    if (hBukkit.getLoginListener().isInLoginEvent())
                        hBukkit.getLogger().info("Pre-loading player " + player.getName() + " (during login event)...");
                    else
                        hBukkit.getLogger().info("Pre-loading player " + player.getName() + "...");

                    // The model is only checked for presence; a null model means the player cannot
                    // be pre-loaded and is kicked with PM-02.
                    PlayerModel playerModel = hBukkit.getPlayerModel(player.getUniqueId());
                    if (playerModel == null) {
                        hBukkit.getLogger().severe("Unable to pre-load player " + player.getName() + " (null PlayerModel)!");
                        player.kickPlayer("Connection error! #PM-02");
                        return;
                    }

                    hPlayer = new HBukkitPlayer(hBukkit, player.getUniqueId(), loginHandshake);
                    // The handshake's custom data waits on the player until the PlayerLoadEvent is
                    // built, and is then cleared.
                    hPlayer.loadEventCustomData = loginHandshake.getCustomData();
                    hPlayer.init(player);

                    synchronized (hPlayersSyncLock) {
                        hPlayersByUUID.put(player.getUniqueId(), hPlayer);
                    }
                }

                // Inside the login event only the pre-load happens; a later call outside it finds
                // the record through getHPlayer and completes the load.
                if (hBukkit.getLoginListener().isInLoginEvent())
                    return;

                // loadEventCalled is set once the event is built, so a second completion for the
                // same record is refused with PM-03.
                if (hPlayer.loadEventCalled) {
                    hBukkit.getLogger().severe("Trying to load player " + player.getName() + " twice!");
                    player.kickPlayer("Connection error! #PM-03");
                    return;
                }

                // The order matters: load, then loadData, then scoreboard registration, and only
                // then is the event built from the ready player.
                hPlayer.load();
                hPlayer.loadData(true);

                hBukkit.getScoreboardManager().onPlayerJoin(hPlayer);

                event = new PlayerLoadEvent(hPlayer);
                event.setCustomLoginData(hPlayer.loadEventCustomData);
                hPlayer.loadEventCustomData = null;
                hPlayer.loadEventCalled = true;

                // Fly and walk speed are reset to 0.2 on every completed load.
                player.setFlySpeed(0.2f);
                player.setWalkSpeed(0.2f);
            }
        } catch (Throwable th) {
            hBukkit.getLogger().log(Level.SEVERE, "Exception while loading player!", th);
        }

        if (event != null) {
            hBukkit.getServer().getPluginManager().callEvent(event);
        }
    }

    /**
     * Only players whose load event was built get the scoreboard quit and a PlayerUnloadEvent;
     * pre-loaded records are just removed. Battle cleanup runs after the catch, so it still
     * happens when unloading throws.
     */
    public void playerQuit(Player player) {
        try {
            synchronized (hPlayersSyncLock) {
                HBukkitPlayer hPlayer = hPlayersByUUID.get(player.getUniqueId());

                if (hPlayer != null) {

                    if (hPlayer.isVanished() && vanishedPlayersCount > 0)
                        vanishedPlayersCount--;

                    if (hPlayer.loadEventCalled) {
                        hBukkit.getLogger().info("Unloading player " + player.getName() + "...");
                        try {
                            hBukkit.getScoreboardManager().onPlayerQuit(hPlayer);
                            hBukkit.getServer().getPluginManager().callEvent(new PlayerUnloadEvent(hPlayer));
                            hBukkit.getLogger().info("Player " + player.getName() + " unloaded!");
                        } catch (Exception ex) {
                            hBukkit.getLogger().log(Level.SEVERE, "Error while unloading HPlayer!", ex);
                        }
                    } else
                        hBukkit.getLogger().info("Unload player " + player.getName() + "... (just remove pre-loaded values)");
                }

                // The record leaves the map before unload() runs, so lookups no longer find it
                // while it unloads.
                hPlayersByUUID.remove(player.getUniqueId());

                if (hPlayer != null)
                    hPlayer.unload();
            }
        } catch (Throwable th) {
            hBukkit.getLogger().log(Level.SEVERE, "Exception while unloading player!", th);
        }

        if (battleManager != null)
            battleManager.onPlayerQuit(player.getUniqueId());
    }

    public int getVanishedPlayersCount() {
        return vanishedPlayersCount;
    }

    @Override
    public HBukkitPlayer getHPlayer(Player player) {
        return getHPlayer(player.getUniqueId());
    }

    @Override
    public HBukkitPlayer getHPlayer(UUID playerUniqueId) {
        return hPlayersByUUID.get(playerUniqueId);
    }

    public boolean hasHPlayer(Player player) {
        return hasHPlayer(player.getUniqueId());
    }

    public boolean hasHPlayer(UUID playerUniqueId) {
        return hPlayersByUUID.containsKey(playerUniqueId);
    }

    /**
     * Returns the map's live values view, not a copy, so later joins and quits show through it.
     */
    public Collection<HBukkitPlayer> getHPlayers() {
        return hPlayersByUUID.values();
    }

    @Override
    public int getAfkKickThreshold() {
        return afkKickThreshold;
    }

    @Override
    public void setAfkKickThreshold(int afkKickThreshold) {
        this.afkKickThreshold = afkKickThreshold;
    }

    @Override
    public TitleDisplayMode getTitleDisplayMode() {
        return titleDisplayMode;
    }

    /**
     * Only a real change does any work. Switching to NONE strips tag and tab prefixes, zeroes both
     * tab priorities and makes name tags always visible for each tracked player. Switching to RANK
     * changes nothing here; updateTitleDisplay applies ranks one player at a time.
     */
    @Override
    public void setTitleDisplayMode(TitleDisplayMode titleDisplayMode) {
        Preconditions.checkNotNull(titleDisplayMode);
        if (this.titleDisplayMode != titleDisplayMode) {
            if (titleDisplayMode == TitleDisplayMode.NONE) {
                synchronized (hPlayersSyncLock) {
                    for (HBukkitPlayer hPlayer : getHPlayers()) {
                        hPlayer.setTagPrefix(null);
                        hPlayer.setTabPrefix(null);
                        hPlayer.setFirstTabPriority((byte) 0);
                        hPlayer.setSecondTabPriority((byte) 0);
                        hPlayer.setNameTagVisibility(NameTagVisibility.ALWAYS);
                    }
                }
            }

            this.titleDisplayMode = titleDisplayMode;
        }
    }

    /**
     * Acts only in RANK mode: it sets the rank tag, then the display name, which for a nicknamed
     * player is the nickname rank's long prefix followed by the nickname.
     */
    public void updateTitleDisplay(HBukkitPlayer hPlayer) {
        if (titleDisplayMode == TitleDisplayMode.RANK) {
            hPlayer.setRankTag();

            String displayName = hPlayer.getDisplayName();
            if (hPlayer.hasNickname()) {
                displayName = hPlayer.getNicknameRank().getLongPrefix() + hPlayer.getNickname();
            }

            hPlayer.getPlayer().setDisplayName(displayName);
        }
    }

    /**
     * The requesting plugin and a callback go to FeatureBoolean, which decides when the battle
     * manager is created or set back to null.
     */
    @Override
    public void useBattleManager(Plugin plugin, boolean useBattleManager) {
        if (useBattleManager) {
            this.useBattleManager.enable(plugin, () -> battleManager = new HBukkitBattleManager(hBukkit));
        } else {
            this.useBattleManager.disable(plugin, () -> battleManager = null);
        }
    }

    @Override
    public HBukkitBattleManager getBattleManager() {
        return battleManager;
    }

    public Object getHPlayersSyncLock() {
        return hPlayersSyncLock;
    }
}
