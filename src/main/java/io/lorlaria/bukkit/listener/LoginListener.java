/*
 * Controls player login and blocks several actions until the player manager holds the player. At
 * LOWEST login priority it reads a PlayerLoginHandshake from the client's custom login data,
 * refuses invalid or missing handshakes, and hands valid ones to the player manager. At LOW it
 * removes op and enforces the player limit, letting moderate-mode players in vanished; at MONITOR
 * any refused login is undone with playerQuit. Join and quit clear their messages and register or
 * unregister the player. Until the player manager knows the player, movement is frozen and
 * interact, pickup, drop, inventory, chat and command events are cancelled.
 */
package io.lorlaria.bukkit.listener;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.event.player.PlayerLoadEvent;
import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.nms.NMSVersion;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.core.api.player.PlayerLoginHandshake;
import io.lorlaria.core.api.server.LoginMode;
import io.lorlaria.core.api.text.ChatColor;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Login management with {@link PlayerLoginHandshake}.
 */
public class LoginListener implements Listener {

    /*-------------------- Stored attributes --------------------*/

    // The plugin.
    private final HBukkit hBukkit;

    // Whether play on lobby.
    private final boolean isLobby;

    /*-------------------- Temporary attributes --------------------*/

    // Boost.
    private Long lastJoin = null;

    // Null Barrier
    private boolean inLoginEvent;

    /*-------------------- Constructor --------------------*/

    /**
     * Creates a new LoginListener.
     *
     * @param hBukkit The plugin.
     */
    public LoginListener(HBukkit hBukkit) {
        this.hBukkit = hBukkit;
        // Lobby mode is on when a plugin named HLobby is loaded at the time this listener is
        // built.
        this.isLobby = Bukkit.getPluginManager().getPlugin("HLobby") != null;
    }

    /*-------------------- Methods --------------------*/

    /**
     * Return {@code true} if a player is in the event.
     */
    public boolean isInLoginEvent() {
        // The flag is true only while onPlayerLoginLowest runs.
        return inLoginEvent;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLoginLowest(PlayerLoginEvent event) {
        // Set before any work and cleared in finally, so the flag drops back even after an early
        // return or an exception.
        inLoginEvent = true;
        Player player = event.getPlayer();

        try {
            byte[] customLoginData = player.getCustomLoginData();
            if (customLoginData != null) {
                ByteArrayDataInput in = ByteStreams.newDataInput(customLoginData);
                // Check key
                PlayerLoginHandshake loginHandshake = new PlayerLoginHandshake();
                loginHandshake.read(in);

                // An invalid handshake refuses the login and returns before playerJoin, so no data
                // is loaded for that player.
                if (!loginHandshake.isValid()) {
                    event.disallow(PlayerLoginEvent.Result.KICK_OTHER, ChatColor.RED + "Nah. Well tried but no.");
                    hBukkit.getLogger().warning("Received invalid key on login handshake for " + player.getName());
                    return;
                }

                // Provide loaded data for player : cause player is loading need data here and not after
                hBukkit.getPlayerManager().playerJoin(event.getPlayer(), loginHandshake);
            } else if (hBukkit.useData()) {
                // Missing handshake data refuses the login only when the server uses data;
                // otherwise the login goes on without loaded data.
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, ChatColor.RED + "Error while loading your data.");
                hBukkit.getLogger().warning("Player " + player.getName() + " trying to login but custom login handshake not received!");
            }
        } catch (Exception exception) {
            // Any exception while the handshake is read or applied becomes a refused login instead
            // of reaching the server.
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, ChatColor.RED + "Unknown exception while login!");
            hBukkit.getLogger().log(Level.WARNING, "An error occurred on login for " + player.getName(), exception);
        } finally {
            inLoginEvent = false;
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerLoginLow(PlayerLoginEvent event) {
        // This runs after the handshake handler, so op is removed only from players who are still
        // being let in with data enabled.
        if (event.getPlayer().isOp() && hBukkit.useData()) {
            // Player can't have op, he could escalate his permissions
            event.getPlayer().setOp(false);
        }

        HBukkitPlayer hPlayer = hBukkit.getPlayerManager().getHPlayer(event.getPlayer());
        // The player manager has no entry when no handshake was applied. Moderate login mode
        // bypasses the full-server check and turns on vanish; anyone else is refused with
        // KICK_FULL once the count reaches the server's max.
        if (hPlayer != null && hPlayer.getLoginMode() == LoginMode.MODERATE) {
            event.getPlayer().sendMessage(ChatColor.LIGHT_PURPLE + "Modération : Invisibilité - Connexion aux serveurs complets.");
            hPlayer.enableVanish();
        } else if (hBukkit.getServerManager().getPlayersCount() >= hBukkit.getServerData().getMaxPlayers()) {
            event.disallow(PlayerLoginEvent.Result.KICK_FULL, "Server is full!");
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerLoginHighest(PlayerLoginEvent event) {
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerLoginMonitor(PlayerLoginEvent event) {
        // MONITOR runs after every other listener has decided. A refused login is logged and
        // undone with playerQuit, so data loaded at LOWEST does not stay behind.
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            hBukkit.getLogger().info("PlayerLoginEvent disallowed for " + event.getPlayer().getName() + ": " + event.getKickMessage() + ".");
            hBukkit.getPlayerManager().playerQuit(event.getPlayer());
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerJoin(PlayerJoinEvent event) {
        try {
            event.setJoinMessage(null);

            // On the lobby under 1.9, a stone item is dropped at the player with a pickup delay
            // that never runs out, and a scheduled task removes it on the next tick.
            if (isLobby) {
                // Is in hub
                if (NMS.getVersion() == NMSVersion.MC1_9) {
                    // Spawn an item that can't be picked up and remove it on the next tick
                    Item item = event.getPlayer().getWorld().dropItem(event.getPlayer().getLocation(), new ItemStack(Material.STONE, 1));
                    item.setPickupDelay(Integer.MAX_VALUE);
                    Bukkit.getScheduler().runTask(hBukkit, item::remove);
                }
            }

            // Load other players vanished
            synchronized (hBukkit.getPlayerManager().getHPlayersSyncLock()) {
                // The sync lock keeps the player list fixed while the joiner hides each
                // vanished-invisible player other than themself.
                for (HBukkitPlayer otherHPlayer : hBukkit.getPlayerManager().getHPlayers()) {
                    if (otherHPlayer.isVanishedInvisible() && otherHPlayer.getPlayer() != event.getPlayer())
                        event.getPlayer().hidePlayer(otherHPlayer.getPlayer());
                }
            }

            // Called a second time, now with a null handshake, once the player has actually
            // joined.
            hBukkit.getPlayerManager().playerJoin(event.getPlayer(), null); // Handle player join

            // Do not reduce debug info.
            NMS.getProtocolAccess().setReducedDebugInfo(event.getPlayer(), false);
        } catch (Exception exception) {
            hBukkit.getLogger().log(Level.WARNING, "An error occurred on player join (" + event.getPlayer().getName() + ")", exception);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLoad(PlayerLoadEvent event) {
        long time = System.currentTimeMillis();
        // Within 120000 ms of the last refresh, a load only triggers the global boost broadcast.
        // The first load after that window refreshes the bonus event and restarts the window;
        // Math.abs also accepts a clock that steps back.
        if (lastJoin != null && Math.abs(time - lastJoin) <= 120000L) {
            // Only display for few instead of cyclical
            Player player = event.getPlayer();
            hBukkit.getServerManager().broadcastGlobalBoost(player);
        } else {
            // Update data and channels
            lastJoin = time;
            hBukkit.getServerManager().updateBonusEvent();
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent event) {
        // The player is removed from both the player manager and the world manager.
        event.setQuitMessage(null);
        hBukkit.getPlayerManager().playerQuit(event.getPlayer());
        hBukkit.getWorldManager().playerQuit(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerKick(PlayerKickEvent event) {
        event.setLeaveMessage("");
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerMoveEvent(PlayerMoveEvent event) {
        // Only real movement within one world is checked. For a player the manager does not hold
        // yet, flight is forced on at near-zero speed and the move is sent back to its start,
        // which freezes them in place.
        if (event.getFrom().getWorld().equals(event.getTo().getWorld()) && event.getFrom().distance(event.getTo()) > 0d) {
            if (!hBukkit.getPlayerManager().hasHPlayer(event.getPlayer())) {
                event.getPlayer().setAllowFlight(true);
                event.getPlayer().setFlying(true);
                event.getPlayer().setFlySpeed(0.000001f);
                event.setTo(event.getFrom());
            }
        }

    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerToggleFlight(PlayerToggleFlightEvent event) {
        // Stopping flight is cancelled for unknown players so the freeze from the move handler
        // holds.
        if (!event.isFlying()) {
            if (!hBukkit.getPlayerManager().hasHPlayer(event.getPlayer()))
                event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // This handler and the ones below cancel the action for any player the player manager does
        // not hold yet.
        if (!hBukkit.getPlayerManager().hasHPlayer(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerPickupItem(PlayerPickupItemEvent event) {
        if (!hBukkit.getPlayerManager().hasHPlayer(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        if (!hBukkit.getPlayerManager().hasHPlayer(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInventoryOpen(InventoryOpenEvent event) {
        // Only Player openers are checked; any other HumanEntity passes.
        if (event.getPlayer() instanceof Player) {
            if (!hBukkit.getPlayerManager().hasHPlayer((Player) event.getPlayer())) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getWhoClicked() instanceof Player) {
            if (!hBukkit.getPlayerManager().hasHPlayer((Player) event.getWhoClicked())) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
        if (!hBukkit.getPlayerManager().hasHPlayer(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        if (!hBukkit.getPlayerManager().hasHPlayer(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

}
