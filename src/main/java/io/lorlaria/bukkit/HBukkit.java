/*
 * Main plugin class that builds every manager at enable time and serves as the HAPI
 * implementation, with a static reference to itself kept between enable and disable. onLoad sets
 * up NMS. onEnable then preloads classes, picks data mode and server environment, creates i18n,
 * the core API and the addons loader, registers itself with HAPI, and then builds managers,
 * listeners and commands in that order. Without data, a simulator listener and locally built
 * player models stand in for the backend. With data, enabling blocks until the instance manager
 * reports that it has run. onDisable kicks players, stops the instance manager and shuts the whole
 * server down.
 */
package io.lorlaria.bukkit;

import com.sun.NativeSecurityManager;

import io.lorlaria.bukkit.addons.AddonsLoader;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.event.stats.StatsManagerDisabledEvent;
import io.lorlaria.bukkit.api.event.stats.StatsManagerEnabledEvent;
import io.lorlaria.bukkit.api.server.ServerEnvironment;
import io.lorlaria.bukkit.bossbar.HBukkitBossBarManager;
import io.lorlaria.bukkit.command.HBukkitCommandManager;
import io.lorlaria.bukkit.command.OverrideDefaultCommandsListener;
import io.lorlaria.bukkit.core.HBukkitCoreAPI;
import io.lorlaria.bukkit.effect.HBukkitEffectManager;
import io.lorlaria.bukkit.i18n.HBukkitI18n;
import io.lorlaria.bukkit.item.HBukkitItemManager;
import io.lorlaria.bukkit.listener.BungeeMessageListener;
import io.lorlaria.bukkit.listener.ChatListener;
import io.lorlaria.bukkit.listener.LoginListener;
import io.lorlaria.bukkit.listener.PlayerAfkListener;
import io.lorlaria.bukkit.listener.PlayerListener;
import io.lorlaria.bukkit.listener.fix.BowFixListener;
import io.lorlaria.bukkit.listener.fix.MerchantInventoryFixListener;
import io.lorlaria.bukkit.menu.HBukkitMenuManager;
import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.bukkit.player.HBukkitPlayerManager;
import io.lorlaria.bukkit.scoreboard.HBukkitScoreboardManager;
import io.lorlaria.bukkit.scoreboard.HBukkitTagManager;
import io.lorlaria.bukkit.server.HBukkitInstanceManager;
import io.lorlaria.bukkit.server.HBukkitServerManager;
import io.lorlaria.bukkit.shop.HBukkitShopManager;
import io.lorlaria.bukkit.stats.HBukkitStatisticsManager;
import io.lorlaria.bukkit.util.BukkitRandomUtils;
import io.lorlaria.bukkit.util.DataSimulator;
import io.lorlaria.bukkit.util.FeatureBoolean;
import io.lorlaria.bukkit.util.HBukkitApiUtils;
import io.lorlaria.bukkit.world.HBukkitWorldManager;
import io.lorlaria.bukkit.world.VoidChunkGenerator;
import io.lorlaria.bukkit.world.WorldListener;
import io.lorlaria.core.api.model.player.CorePlayerModel;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.report.ChatReportManager;
import io.lorlaria.core.api.server.CoreServerData;
import io.lorlaria.core.api.server.ServerState;

import java.io.File;
import java.net.InetAddress;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.spigotmc.SpigotConfig;

public class HBukkit extends JavaPlugin implements HAPI.Impl {

    /**
     * Assigned in onEnable after class preloading and cleared in onDisable, so get() returns null
     * outside that window.
     */
    private static HBukkit instance;

    /**
     * A relative path, resolved against the server's working directory, and handed to the
     * AddonsLoader.
     */
    private final File addonsDir = new File("addons/");
    /**
     * The initial true is always overwritten in onEnable, by the system property or by the config.
     */
    private boolean useData = true;
    private CoreServerData serverData;
    private HBukkitCoreAPI coreAPI;
    private HBukkitPlayerManager playerManager;
    private HBukkitMenuManager menuManager;
    private HBukkitServerManager serverManager;
    private HBukkitInstanceManager instanceManager;
    private HBukkitCommandManager commandManager;
    private HBukkitEffectManager effectManager;
    private HBukkitWorldManager worldManager;
    private HBukkitScoreboardManager scoreboardManager;
    private HBukkitItemManager itemManager;
    private HBukkitShopManager shopManager;
    private HBukkitTagManager tagManager;
    private HBukkitStatisticsManager statsManager;
    private HBukkitBossBarManager bossBarManager;
    private final HBukkitApiUtils apiUtils;
    private final BukkitRandomUtils randomUtils;
    /**
     * Looks models up through getLoadedPlayerModel, so a model already held for an online player
     * is used before falling back to getPlayerModel.
     */
    private final ChatReportManager chatReportManager = new ChatReportManager(250, this::getLoadedPlayerModel);
    /**
     * Tracks which plugins asked for the stats manager, through useStatsManager.
     */
    private final FeatureBoolean useStatsManager = new FeatureBoolean();
    private AddonsLoader addonsLoader;
    private final NativeSecurityManager securityManager = new NativeSecurityManager();
    private BungeeMessageListener bungeeMessageListener;
    private LoginListener loginListener;
    private WorldListener worldListener;

    /**
     * Only these two helpers exist from construction. Every manager field stays null until
     * onEnable assigns it.
     */
    public HBukkit() {
        this.apiUtils = new HBukkitApiUtils(this);
        this.randomUtils = new BukkitRandomUtils();
    }

    public static HBukkit get() {
        return instance;
    }

    @Override
    public void onLoad() {
        // Init the NMS
        getLogger().info("Initializing NMS...");
        // Runs in onLoad, which comes before onEnable, so the NMS version is known before any
        // manager is built.
        NMS.init(getLogger());

        getLogger().info("Found " + NMS.getVersion().getVersion() + " version!");
    }

    @Override
    public void onEnable() {
        // Start of the enable timing that is reported at the end of onEnable.
        long startTime = System.currentTimeMillis();

        // Preload plugin classes
        ClassLoaderFix.preloadClasses();

        // Assigned only after preloading, so code reached from ClassLoaderFix still sees get()
        // return null.
        instance = this;

        // Saving config
        saveDefaultConfig();

        // Checking if we use data
        String useDataProperty = System.getProperty("io.lorlaria.data.enabled");
        // The system property wins over the config. Boolean.parseBoolean gives true only for
        // "true", ignoring case, so "yes" means false. With no property, a missing config key also
        // means false.
        if (useDataProperty != null) {
            this.useData = Boolean.parseBoolean(useDataProperty);
        } else {
            this.useData = getConfig().getBoolean("data.enabled", false);
        }

        // If we don't use the data, so enabling the data simulator
        if (!this.useData) {
            getLogger().info("-----------------------------------------------------------------------------------------");
            getLogger().info("Data is disabled, registering data simulator and disabling BungeeCord IP forwarding!");
            getLogger().info("-----------------------------------------------------------------------------------------");
            // Turns off Spigot's BungeeCord IP forwarding, because without data the server is not
            // reached through the proxy flow.
            SpigotConfig.bungee = false; // Force disable bungee ip forwarding
            // Registered only in no-data mode.
            getServer().getPluginManager().registerEvents(new DataSimulator(this), this);
        }

        // Loading server data
        serverData = new CoreServerData(
                System.getProperty("io.lorlaria.server.id", "dev01"),
                Bukkit.getIp(),
                Bukkit.getPort(),
                Bukkit.getMaxPlayers(),
                ServerState.NOT_ACCESSIBLE
        );

        // The default is PRODUCTION with data and DEVELOPMENT without it. Example: useData=false
        // and property "production" gives valueOf("PRODUCTION"), so PRODUCTION. With no property,
        // DEVELOPMENT is kept.
        ServerEnvironment serverEnvironment;
        // Default environment depends on whether data is used
        serverEnvironment = this.useData ? ServerEnvironment.PRODUCTION : ServerEnvironment.DEVELOPMENT;

        // Environment can be overridden by a system property
        String env = System.getProperty("io.lorlaria.server.environment");
        if (env != null) {
            try {
                // "dev" is matched as a short alias, ignoring case. Any other value must match an
                // enum name once upper-cased.
                if (env.equalsIgnoreCase("dev")) {
                    serverEnvironment = ServerEnvironment.DEVELOPMENT;
                } else {
                    serverEnvironment = ServerEnvironment.valueOf(env.toUpperCase());
                }
            } catch (IllegalArgumentException e) {
                // An unknown name falls back to DEVELOPMENT and logs a warning, instead of failing
                // the enable.
                serverEnvironment = ServerEnvironment.DEVELOPMENT;
                getLogger().warning("Unknown environment `" + env + "`, setting to DEVELOPMENT!");
            }
        }

        try {
            String hostname = InetAddress.getLocalHost().getHostName();
            hostname = hostname.toLowerCase();

            // A host name containing "dev" anywhere, such as "build-dev-2", forces DEVELOPMENT
            // even against the property. If the lookup fails, only a stack trace is printed and
            // the environment stays as it was.
            if (hostname.contains("dev")
                    && serverEnvironment != ServerEnvironment.DEVELOPMENT) {
                serverEnvironment = ServerEnvironment.DEVELOPMENT;
                getLogger().info("Force environment to DEVELOPMENT!");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        getLogger().info("Server information:");
        getLogger().info(" - Environment: " + serverEnvironment);
        getLogger().info(" - Name: " + serverData.getDisplayName() + " (" + serverData.getName() + ")");
        getLogger().info(" - Host: " + serverData.getHost() + ":" + serverData.getPort());
        getLogger().info(" - Max players: " + serverData.getMaxPlayers());

        // Init messages / i18n (before the api: a lobby reads the existing matches' states)
        new HBukkitI18n().initialize(this);

        // Init api
        coreAPI = new HBukkitCoreAPI(this.serverData, this.useData);

        // Init addons loader
        this.addonsLoader = new AddonsLoader(this, addonsDir, securityManager);

        // Register API implementation
        getLogger().info("Registering API...");
        // Registered before the managers below are assigned. Any HAPI getter called while they are
        // being constructed returns null for managers not yet created.
        HAPI.setImplementation(this);

        // Init managers
        {
            getLogger().info("Registering managers...");

            this.playerManager = new HBukkitPlayerManager(this);
            this.menuManager = new HBukkitMenuManager(this);
            // Must exist before the ranks task below, which gets its executor through
            // HAPI.getServerManager().
            this.serverManager = new HBukkitServerManager(this, this.serverData, serverEnvironment);

            // Only created with data. Without data it stays null, which onDisable and callers of
            // getInstanceManager must allow for.
            if (this.useData) {
                getLogger().info("Registering instance manager...");
                this.instanceManager = new HBukkitInstanceManager(this);
            }

            this.commandManager = new HBukkitCommandManager(this);
            this.effectManager = new HBukkitEffectManager(this);
            this.worldManager = new HBukkitWorldManager(this);
            this.scoreboardManager = new HBukkitScoreboardManager(this);
            this.itemManager = new HBukkitItemManager(this);
            this.shopManager = new HBukkitShopManager(this);
            this.tagManager = new HBukkitTagManager(this);
            this.bossBarManager = new HBukkitBossBarManager(this);

            // Load ranks asynchronously
            HAPI.getServerManager().getExecutorService().schedule(() -> {
                // Runs 500 ms later on the server manager's executor, not on the main thread, so
                // onEnable does not wait for ranks.
                this.coreAPI.getPlayerHandler().loadRanks();
            }, 500, TimeUnit.MILLISECONDS);
        }

        // Registering listeners
        {
            getLogger().info("Registering listeners...");

            // HProxy and BungeeCord
            this.bungeeMessageListener = new BungeeMessageListener(this);
            // "HProxy" is registered both ways. Incoming messages on it go to
            // bungeeMessageListener, which stays reachable through its getter.
            getServer().getMessenger().registerOutgoingPluginChannel(this, "HProxy");
            getServer().getMessenger().registerIncomingPluginChannel(this, "HProxy", bungeeMessageListener);

            // The login and world listeners are kept in fields so that getLoginListener and
            // getWorldListener can return them.
            getServer().getPluginManager().registerEvents(this.loginListener = new LoginListener(this), this);
            getServer().getPluginManager().registerEvents(this.worldListener = new WorldListener(this), this);
            // The boss bar manager is also an event listener, so the instance built above is
            // registered directly.
            getServer().getPluginManager().registerEvents(this.bossBarManager, this);
            getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
            getServer().getPluginManager().registerEvents(new PlayerAfkListener(this), this);
            getServer().getPluginManager().registerEvents(new ChatListener(this), this);

            getServer().getPluginManager().registerEvents(new BowFixListener(this), this);
            getServer().getPluginManager().registerEvents(new MerchantInventoryFixListener(this), this);
        }

        // Registering commands and overriding default ones
        {
            getLogger().info("Registering commands...");

            // Receives the addons loader, so overriding commands can take addon commands into
            // account. The addons themselves load in a task with zero delay, which runs on the
            // first tick after onEnable returns.
            getServer().getPluginManager().registerEvents(
                    new OverrideDefaultCommandsListener(this, this.addonsLoader), this
            );
        }

        // Loading addons
        this.getServer().getScheduler().scheduleSyncDelayedTask(
                this, () -> this.addonsLoader.loadAddons(), 0L
        );

        // Wait for the instance manager to register the server
        if (this.useData) {
            // The main thread polls every 10 ms, with no time limit, until the instance manager
            // reports that it has run.
            getLogger().info("Waiting for Hazelcast (ServerData) registering...");

            if (!this.instanceManager.isExecuted()) {
                while (!this.instanceManager.isExecuted()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        // Mark as accessible (or whitelisted) a bit later
        getServer().getScheduler().runTaskLater(
                this,
                () -> getServerData().setServerState(getServer().hasWhitelist() ?
                        ServerState.WHITELISTED : ServerState.ACCESSIBLE),
                40L
        );

        // Excludes the deferred addon loading and the state change that runs 40 ticks later (about
        // 2 s at 20 TPS). That change switches the state from NOT_ACCESSIBLE to WHITELISTED or
        // ACCESSIBLE, depending on the whitelist.
        long completeTime = System.currentTimeMillis() - startTime;

        getLogger().info("LorlariaBukkit successfully enabled in " + completeTime + "ms!");
        // Above 2500 ms, for example 3100 ms, an extra warning line is printed between blank
        // lines.
        if (completeTime > 2500L) {
            getLogger().info("");
            getLogger().info("WARNING: Loading of LorlariaBukkit took more than 2.5 seconds (" + completeTime + "ms)!");
            getLogger().info("");
        }
    }

    @Override
    public void onDisable() {
        getLogger().info("Disabling LorlariaBukkit...");

        // Kick all players before stopping
        Bukkit.getOnlinePlayers().forEach(p -> p.kickPlayer("§7Le serveur où vous étiez a été §cstoppé§7..."));

        // Null in no-data mode, because the manager is only built when data is used.
        if (this.instanceManager != null)
            this.instanceManager.disable();

        // From here get() returns null for anything still running.
        instance = null;

        getLogger().info("LorlariaBukkit disabled!");
        // Disabling this plugin stops the whole server, after every player has been kicked.
        getServer().shutdown();
    }

    @Override
    public ChunkGenerator getDefaultWorldGenerator(String worldName, String id) {
        // Void
        if ("void".equalsIgnoreCase(id)) {
            // Matches the generator id "void" ignoring case. Any other id keeps JavaPlugin's
            // default behaviour.
            return new VoidChunkGenerator();
        }

        // Or fallback to original behaviour
        return super.getDefaultWorldGenerator(worldName, id);
    }

    public boolean useData() {
        return this.useData;
    }

    /**
     * The loaded model of a player on this server, or {@link #getPlayerModel(UUID)} otherwise
     */
    public PlayerModel getLoadedPlayerModel(UUID uuid) {
        // Falls back when the player is not tracked or their model is not set yet.
        HBukkitPlayer hPlayer = this.playerManager.getHPlayer(uuid);
        return hPlayer != null && hPlayer.getPlayerModel() != null ? hPlayer.getPlayerModel() : this.getPlayerModel(uuid);
    }

    public PlayerModel getPlayerModel(UUID uuid) {
        // Without data, a new model is built on every call and none is cached. It holds a rank
        // entry 0 mapped to -1, the "*" permission, and creation and login dates set to now, and
        // refresh is called only after all fields are set.
        if (!this.useData) {
            long now = System.currentTimeMillis();
            PlayerModel playerModel = new CorePlayerModel();
            playerModel.setMojangId(uuid);
            playerModel.setPlayerName("LOCAL_PLAYER");
            playerModel.permissions().getRanks().put(0, -1L);
            playerModel.permissions().getCustomPermissions().add("*");
            playerModel.setCreationDate(now);
            playerModel.setLastLoginDate(now);
            playerModel.refresh();
            return playerModel;
        }

        // With data, the lookup goes to the core API's player handler.
        return this.coreAPI.getPlayerHandler().getPlayerModel(uuid);
    }

    @Override
    public void useStatsManager(Plugin plugin, boolean useStatsManager) {
        // FeatureBoolean tracks requests per plugin and decides when each callback runs. The
        // enable callback builds a new HBukkitStatisticsManager and announces it with
        // StatsManagerEnabledEvent.
        if (useStatsManager) {
            this.useStatsManager.enable(plugin, () -> {
                // Init stats manager
                this.statsManager = new HBukkitStatisticsManager(this);
                Bukkit.getPluginManager().callEvent(new StatsManagerEnabledEvent(this.statsManager));
            });
        } else
            this.useStatsManager.disable(plugin, () -> {
                // Fire event and reset variable
                Bukkit.getPluginManager().callEvent(new StatsManagerDisabledEvent(this.statsManager));
                // Cleared only after the disabled event has been sent with the old manager, so
                // listeners still receive it. After this, getStatsManager returns null.
                this.statsManager = null;
            });
    }

    @Override
    public CoreServerData getServerData() {
        return serverData;
    }

    public HBukkitCoreAPI getCoreAPI() {
        return coreAPI;
    }

    @Override
    public HBukkitPlayerManager getPlayerManager() {
        return this.playerManager;
    }

    @Override
    public HBukkitMenuManager getMenuManager() {
        return this.menuManager;
    }

    @Override
    public HBukkitServerManager getServerManager() {
        return this.serverManager;
    }

    /**
     * Null when data is disabled.
     */
    public HBukkitInstanceManager getInstanceManager() {
        return this.instanceManager;
    }

    @Override
    public HBukkitCommandManager getCommandManager() {
        return this.commandManager;
    }

    @Override
    public HBukkitEffectManager getEffectManager() {
        return effectManager;
    }

    @Override
    public HBukkitWorldManager getWorldManager() {
        return this.worldManager;
    }

    @Override
    public HBukkitScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    @Override
    public HBukkitItemManager getItemManager() {
        return this.itemManager;
    }

    @Override
    public HBukkitShopManager getShopManager() {
        return this.shopManager;
    }

    public HBukkitTagManager getTagManager() {
        return this.tagManager;
    }

    @Override
    public HBukkitStatisticsManager getStatsManager() {
        // Null until a plugin enables the stats manager, and again after it is disabled.
        return this.statsManager;
    }

    @Override
    public HBukkitBossBarManager getBossBarManager() {
        return this.bossBarManager;
    }

    @Override
    public HBukkitApiUtils getApiUtils() {
        return this.apiUtils;
    }

    @Override
    public BukkitRandomUtils getRandomUtils() {
        return randomUtils;
    }

    public ChatReportManager getChatReportManager() {
        return this.chatReportManager;
    }

    public AddonsLoader getAddonsLoader() {
        return addonsLoader;
    }

    public BungeeMessageListener getBungeeMessageListener() {
        return bungeeMessageListener;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public WorldListener getWorldListener() {
        return worldListener;
    }
}
