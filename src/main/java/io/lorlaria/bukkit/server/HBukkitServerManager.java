/*
 * Keeps the server's tick clock and exposes shared server state through ServerManager. A Bukkit
 * task that runs every tick measures lateness and fires ServerTickEvent. When the accumulated
 * delay covers whole 51 ms ticks, it fires extra catch-up events as well. The same task caches the
 * online count and hands scoreboard updates to a background executor, and its lastTickTime is what
 * HBukkitInstanceManager polls. The other methods credit coins and experience with level-up
 * notices, hold and announce a global boost, toggle the inventory content listener, and expose the
 * executor that background work shares.
 */
package io.lorlaria.bukkit.server;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.event.server.BonusEventUpdatedEvent;
import io.lorlaria.bukkit.api.event.server.ServerTickEvent;
import io.lorlaria.bukkit.api.player.PlayerRewards;
import io.lorlaria.bukkit.api.server.ServerEnvironment;
import io.lorlaria.bukkit.api.server.ServerManager;
import io.lorlaria.bukkit.api.util.Levelling;
import io.lorlaria.bukkit.api.util.text.TextBuilder;
import io.lorlaria.bukkit.listener.InventoryContentListener;
import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.util.FeatureBoolean;
import io.lorlaria.core.api.game.GameMode;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.server.ServerData;
import io.lorlaria.core.api.server.ServerState;
import io.lorlaria.core.api.text.ChatColor;
import io.lorlaria.core.client.concurrent.CombinedExecutor;

import java.util.Collection;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class HBukkitServerManager implements ServerManager {

    private final HBukkit hBukkit;
    private final ServerEnvironment serverEnvironment;
    private final Object sharedLock = new Object();
    private final ListeningScheduledExecutorService executorService;
    /**
     * Logical tick counter, advanced once per ServerTickEvent including catch-up ones; realTicks
     * counts actual scheduler runs, so the difference between them is the number of synthesized
     * ticks.
     */
    private volatile int ticks = 1;
    private volatile int realTicks = 1;
    private volatile boolean caughtLateTick;
    /**
     * Milliseconds of lateness beyond 51 ms per tick, carried across runs and capped at 1000.
     */
    private volatile int ticksExcessTime;
    /**
     * Wall-clock millis of the latest tick run, read by HBukkitInstanceManager to detect a stalled
     * main thread.
     */
    private volatile long lastTickTime;
    private volatile ServerState state = ServerState.NOT_ACCESSIBLE;
    /**
     * Online count snapshot taken every tick; getPlayersCount uses it off the main thread.
     */
    private volatile int cachedPlayersCount;

    /**
     * Current global boost; updateBonusEvent resets all six fields to null or zero.
     */
    private volatile Integer globalBoostId;
    private volatile String globalBoostName;
    private volatile int globalCoinsBoost;
    private volatile int globalExperienceBoost;
    private volatile long globalBoostStartTime;
    private volatile long globalBoostEndTime;

    private final FeatureBoolean inventoryContentEvent = new FeatureBoolean();
    private InventoryContentListener inventoryContentListener;

    public HBukkitServerManager(HBukkit hBukkit, ServerData serverData, ServerEnvironment serverEnvironment) {
        this.hBukkit = hBukkit;
        this.serverEnvironment = serverEnvironment;
        // Background executor named after the server, wrapped by Guava so submissions return
        // ListenableFutures.
        this.executorService = MoreExecutors.listeningDecorator(new CombinedExecutor(serverData.getName() + " HBukkit"));
        new BukkitRunnable() {
            @Override
            public void run() {
                synchronized (HBukkitServerManager.this.sharedLock) {
                    long time = System.currentTimeMillis();
                    // The first run has no previous tick, so its gap counts as 0.
                    long lastTickDiff = (HBukkitServerManager.this.ticks == 1) ? 0L : time - HBukkitServerManager.this.lastTickTime;
                    HBukkitServerManager.this.lastTickTime = time;
                    // Worked example: a 120 ms gap adds 69 ms of excess, while a normal 50 ms gap
                    // adds nothing.
                    if (lastTickDiff > 51L) {
                        HBukkitServerManager.this.ticksExcessTime = (int) (HBukkitServerManager.this.ticksExcessTime + lastTickDiff - 51L);
                        // The cap bounds catch-up work: 1000 ms allows at most 19 extra events in
                        // one run (1000 − 19 × 51 = 31).
                        if (HBukkitServerManager.this.ticksExcessTime > 1000)
                            HBukkitServerManager.this.ticksExcessTime = 1000;
                    }
                    HBukkitServerManager.this.cachedPlayersCount = hBukkit.getServer().getOnlinePlayers().size();
                    HBukkitServerManager.this.realTicks++;
                    // Fire extra ticks while accumulated lateness covers a full tick
                    while (true) {
                        // The first event of each run carries caughtLateTick false, since every
                        // run ends by clearing it; only catch-up events later in the same run
                        // carry true.
                        hBukkit.getServer().getPluginManager().callEvent(new ServerTickEvent(HBukkitServerManager.this.ticks, HBukkitServerManager.this.caughtLateTick));
                        HBukkitServerManager.this.ticks++;
                        if (HBukkitServerManager.this.ticksExcessTime < 51) {
                            HAPI.getServerManager().getExecutorService()
                                    .execute(() -> hBukkit.getScoreboardManager().tick(HBukkitServerManager.this.ticks));
                            HBukkitServerManager.this.caughtLateTick = false;
                            return;
                        }
                        HBukkitServerManager.this.caughtLateTick = true;
                        // Continuing the example, 69 ms becomes 18 ms, so one catch-up event fires
                        // and the next pass exits.
                        HBukkitServerManager.this.ticksExcessTime -= 51;
                        for (Player player : Bukkit.getOnlinePlayers())
                            NMS.getPlayerAccess().decreaseNoDamageTicks(player);
                    }
                }
            }
        }.runTaskTimer(hBukkit, 1L, 1L);
    }

    @Override
    public ServerEnvironment getEnvironment() {
        return this.serverEnvironment;
    }

    @Override
    public int getTicks() {
        return this.ticks;
    }

    @Override
    public int getRealTicks() {
        return this.realTicks;
    }

    @Override
    public boolean isCaughtLateTick() {
        return this.caughtLateTick;
    }

    public long getLastTickTime() {
        return this.lastTickTime;
    }

    @Override
    public int getPlayersCount() {
        // On the main thread the live online count is used; elsewhere it is the snapshot from the
        // latest tick, which can lag by a tick. Vanished players are subtracted either way.
        if (Bukkit.isPrimaryThread())
            return this.hBukkit.getServer().getOnlinePlayers().size() - this.hBukkit.getPlayerManager().getVanishedPlayersCount();
        return this.cachedPlayersCount - this.hBukkit.getPlayerManager().getVanishedPlayersCount();
    }

    @Override
    public void givePlayerRewards(Collection<PlayerRewards> rewards) {
        // Each reward is validated just before it is applied, so an invalid entry throws after
        // earlier entries were already credited.
        for (PlayerRewards reward : rewards) {
            Preconditions.checkArgument((reward.getPlayerId() != null), "Must provide valid player ID!");
            if (reward.getCoins() != null)
                Preconditions.checkArgument((reward.getCoins().doubleValue() >= 0.0D), "Must provide valid coins amount!");
            if (reward.getExperience() != null)
                Preconditions.checkArgument((reward.getExperience().intValue() >= 0), "Must provide valid experience amount!");
            // Experience needs a GameMode because addExperience credits it per mode; coins need
            // none.
            if (reward.getExperience() != null)
                Preconditions.checkNotNull(reward.getGameMode(), "Must provide valid experience GameMode!");
            if (reward.getCoins() != null || reward.getExperience() != null) {
                PlayerModel playerModel = this.hBukkit.getPlayerModel(reward.getPlayerId());
                // Rewards whose player model lookup returns null are skipped without notice.
                if (playerModel != null) {
                    boolean updated = false;
                    // Zero amounts pass validation but change nothing and do not mark the model as
                    // updated.
                    if (reward.getCoins() != null && reward.getCoins() > 0.0D) {
                        playerModel.currencies().addCoins(reward.getCoins());
                        updated = true;
                    }
                    if (reward.getExperience() != null && reward.getExperience().intValue() > 0) {
                        GameMode gameMode = reward.getGameMode();
                        // Levels are read before and after crediting; a rise in either the total
                        // or the per-mode level triggers the sound, the title and the framed chat
                        // notice.
                        int oldNetworkLevel = Levelling.getTotal(playerModel).getLevel();
                        int oldGameModeLevel = Levelling.getForGameMode(playerModel, gameMode).getLevel();
                        playerModel.statistics().addExperience(reward.getGameMode(), reward.getExperience());
                        Player player = Bukkit.getPlayer(reward.getPlayerId());
                        if (player != null && player.isOnline()) {
                            // The refresh runs only for online players, so offline players get no
                            // level comparison or notice.
                            playerModel.statistics().refresh();
                            int newNetworkLevel = Levelling.getTotal(playerModel).getLevel();
                            int newGameModeLevel = Levelling.getForGameMode(playerModel, gameMode).getLevel();
                            if (newNetworkLevel > oldNetworkLevel || newGameModeLevel > oldGameModeLevel) {
                                player.playSound(player.getLocation(), Sound.LEVEL_UP, 0.0F, 1.0F);
                                HAPI.getUtils().sendTitle(player, 30, 120, 30, "", ChatColor.GOLD + "Niveau supérieur !");
                                TextBuilder itb = new TextBuilder();
                                itb.hr("Niveau supérieur");
                                itb.nl();
                                itb.width(270).align(TextBuilder.Alignment.CENTER);
                                if (newNetworkLevel > oldNetworkLevel)
                                    itb.reset("Vous êtes désormais au niveau ").append(ChatColor.DARK_AQUA, String.valueOf(newNetworkLevel)).reset(" !").nl();
                                if (newGameModeLevel > oldGameModeLevel)
                                    itb.reset("Vous avez atteint le niveau ").light(String.valueOf(newGameModeLevel)).reset(" en ").info(gameMode.getDisplayName()).reset(".").nl();
                                itb.nl();
                                itb.hr();
                                player.sendMessage(itb.toString());
                            }
                        }
                        // Experience marks the model updated even when the player is offline.
                        updated = true;
                    }
                    if (updated) {
                        // Outside PRODUCTION the in-memory changes stay but updateModel is never
                        // called, and the return also stops processing of any remaining rewards in
                        // the collection.
                        if (getEnvironment() != ServerEnvironment.PRODUCTION) {
                            this.hBukkit.getLogger().warning("Trying to give players rewards with invalid authentication token!");
                            return;
                        }
                        playerModel.updateModel(false);
                    }
                }
            }
        }
    }

    @Override
    public String getGlobalBoostName() {
        return this.globalBoostName;
    }

    @Override
    public int getGlobalCoinsBoost() {
        return this.globalCoinsBoost;
    }

    @Override
    public int getGlobalExperienceBoost() {
        return this.globalExperienceBoost;
    }

    @Override
    public long getGlobalBoostStartTime() {
        return this.globalBoostStartTime;
    }

    @Override
    public long getGlobalBoostEndTime() {
        return this.globalBoostEndTime;
    }

    public void updateBonusEvent() {
        // Runs on the executor: clears all boost fields, then fires BonusEventUpdatedEvent from
        // the executor thread; any exception is logged as a warning instead of propagating.
        HAPI.getServerManager().getExecutorService().execute(() -> {
            try {
                boolean broadcast = false;
                this.globalBoostId = null;
                this.globalBoostName = null;
                this.globalCoinsBoost = 0;
                this.globalExperienceBoost = 0;
                this.globalBoostStartTime = 0L;
                this.globalBoostEndTime = 0L;
                if (broadcast)
                    this.broadcastGlobalBoost(null);
                Bukkit.getPluginManager().callEvent(new BonusEventUpdatedEvent());
            } catch (Exception e) {
                this.hBukkit.getLogger().log(Level.WARNING, "Unable to update proxy events!", e);
            }
        });
    }

    public void broadcastGlobalBoost(Player player) {
        if (this.globalBoostName == null)
            return;
        String message;
        // The framed multi-line layout is used only when the LorlariaLobby plugin is loaded.
        // Otherwise a single-line message is built.
        if (Bukkit.getServer().getPluginManager().getPlugin("LorlariaLobby") != null) {
            TextBuilder itb = new TextBuilder();
            itb.hr("Événement");
            itb.width(270).align(TextBuilder.Alignment.CENTER);
            itb.color(ChatColor.WHITE).appendUserParagraph(this.globalBoostName);
            itb.nl().nl();
            // Each bonus part appears only when positive, and the " & " separator only when both
            // are.
            if (this.globalCoinsBoost > 0) {
                itb.color(ChatColor.GOLD);
                itb.append("COINS +");
                itb.append(String.valueOf(this.globalCoinsBoost));
                itb.append("%");
            }
            if (this.globalExperienceBoost > 0) {
                if (this.globalCoinsBoost > 0)
                    itb.color(ChatColor.DARK_GRAY).append(" & ");
                itb.color(ChatColor.LIGHT_PURPLE);
                itb.append("XP +");
                itb.append(String.valueOf(this.globalExperienceBoost));
                itb.append("%");
            }
            itb.nl();
            itb.hr();
            message = itb.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(ChatColor.GOLD).append(ChatColor.BOLD).append("(Événement)");
            sb.append(ChatColor.WHITE).append(" ").append(new TextBuilder().appendUserParagraph(this.globalBoostName));
            if (this.globalCoinsBoost > 0) {
                sb.append(ChatColor.GOLD);
                sb.append(" COINS +");
                sb.append(this.globalCoinsBoost);
                sb.append("%");
            }
            if (this.globalExperienceBoost > 0) {
                sb.append(ChatColor.LIGHT_PURPLE);
                sb.append(" XP +");
                sb.append(this.globalExperienceBoost);
                sb.append("%");
            }
            message = sb.toString();
        }
        // The message is built now from the boost values at call time, but it is delivered 80
        // ticks later on the main thread.
        new BukkitRunnable() {
            @Override
            public void run() {
                // A given player receives it only if still valid at delivery; null broadcasts it
                // to everyone.
                if (player != null) {
                    if (player.isValid())
                        player.sendMessage(message);
                } else {
                    Bukkit.broadcastMessage(message);
                }
            }
        }.runTaskLater(this.hBukkit, 80L);
    }

    @Override
    public boolean useInventoryContentEvent() {
        return this.inventoryContentEvent.isEnabled();
    }

    @Override
    public void useInventoryContentEvent(final Plugin plugin, final boolean use) {
        if (use) {
            // The listener is created and registered inside the enable callback, and the disable
            // callback unregisters whatever listener that field then holds.
            this.inventoryContentEvent.enable(plugin, () -> {
                this.inventoryContentListener = new InventoryContentListener(this.hBukkit);
                Bukkit.getPluginManager().registerEvents(this.inventoryContentListener, this.hBukkit);
            });
        } else {
            this.inventoryContentEvent.disable(plugin, () -> HandlerList.unregisterAll(this.inventoryContentListener));
        }
    }

    @Override
    public ListeningScheduledExecutorService getExecutorService() {
        return this.executorService;
    }

}
