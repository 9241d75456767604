/*
 * Tracks one HBukkitWorld wrapper per loaded Bukkit world, keyed by world name, and receives world
 * load, unload, tick and player quit callbacks. Loading a world overwrites its game rules and
 * settings with fixed defaults, then applies values from config.json in the world folder. Ticks
 * and quits are forwarded to the matching wrapper, and worlds not registered through onWorldLoad
 * are ignored. The server's allow-flight flag is read and written through reflectively found
 * server methods, and a dimension-rewriting packet listener can be switched on and off per plugin.
 */
package io.lorlaria.bukkit.world;

import com.google.gson.JsonParseException;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.util.ReflectionUtils;
import io.lorlaria.bukkit.api.world.HWorldManager;
import io.lorlaria.bukkit.config.HBukkitJsonConfig;
import io.lorlaria.bukkit.util.FeatureBoolean;
import io.lorlaria.bukkit.world.builder.HBukkitWorldBuilderManager;
import io.lorlaria.bukkit.world.downloader.HBukkitWorldDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class HBukkitWorldManager implements HWorldManager {

    /**
     * Looked up once at class load; getServer is invoked with a null target, so it is called as a
     * static method.
     */
    private static final Method                    minecraftServerGetServerMethod;
    private static final Method                    minecraftServerGetAllowFlightMethod;
    private static final Method                    minecraftServerSetAllowFlightMethod;

    private final        HBukkit                   hBukkit;

    private final        Map<String, HBukkitWorld> hWorlds       = new HashMap<>();
    private final        HBukkitWorldDownloader    worldDownloader;
    private final        HBukkitWorldBuilderManager worldBuilderManager;
    private final        FeatureBoolean            useProtocolManager = new FeatureBoolean();
    private              HBukkitWorldProtocol      worldProtocolManager;

    static {
        try {
            final var minecraftServerClass = Class.forName(ReflectionUtils.NMS_PACKAGE_NAME + "MinecraftServer");
            minecraftServerGetServerMethod      = minecraftServerClass.getDeclaredMethod("getServer");
            minecraftServerGetAllowFlightMethod = minecraftServerClass.getDeclaredMethod("getAllowFlight");
            minecraftServerSetAllowFlightMethod = minecraftServerClass.getDeclaredMethod("setAllowFlight", boolean.class);
        } catch (final ClassNotFoundException | NoSuchMethodException e) {
            // Any lookup failure aborts class initialization, so the manager cannot load on a
            // server build without these methods; the caught exception is not attached.
            throw new RuntimeException();
        }
    }

    public HBukkitWorldManager(final HBukkit hBukkit) {
        this.hBukkit                   = hBukkit;
        this.worldDownloader           = new HBukkitWorldDownloader(hBukkit);
        this.worldBuilderManager       = new HBukkitWorldBuilderManager();
    }

    @Override
    public HBukkitWorldDownloader getWorldDownloader() {
        return this.worldDownloader;
    }

    @Override
    public HBukkitWorldBuilderManager getWorldBuilderManager() {
        return this.worldBuilderManager;
    }

    public void onWorldLoad(final World world) {
        // Worlds are keyed by name, so a second load under the same name is rejected with a
        // warning and the existing wrapper is kept.
        if (this.hWorlds.containsKey(world.getName())) {
            this.hBukkit.getLogger().warning("Trying to load an already loaded HWorld `" + world.getName() + "`!");
            return;
        }

        world.getWorldBorder().reset();

        // These rules and the settings below are written on every load, replacing whatever the
        // world had saved.
        world.setGameRuleValue("commandBlockOutput", "true");
        world.setGameRuleValue("doDaylightCycle", "true");
        world.setGameRuleValue("doEntityDrops", "true");
        world.setGameRuleValue("doFireTick", "true");
        world.setGameRuleValue("doMobLoot", "true");
        world.setGameRuleValue("doMobSpawning", "true");
        world.setGameRuleValue("doTileDrops", "true");
        world.setGameRuleValue("keepInventory", "false");
        world.setGameRuleValue("logAdminCommands", "true");
        world.setGameRuleValue("mobGriefing", "true");
        world.setGameRuleValue("naturalRegeneration", "true");
        world.setGameRuleValue("randomTickSpeed", "3");
        world.setGameRuleValue("reducedDebugInfo", "false");
        world.setGameRuleValue("sendCommandFeedback", "true");
        world.setGameRuleValue("showDeathMessages", "true");

        world.setDifficulty(Difficulty.NORMAL);
        world.setKeepSpawnInMemory(false);
        world.setPVP(true);
        world.setSpawnFlags(true, true);
        world.setStorm(false);
        world.setThundering(false);

        HBukkitJsonConfig worldConfig;
        final var  configFile = new File(world.getWorldFolder(), "config.json");
        // A missing file and one that fails to parse both fall back to an empty config, so loading
        // continues; parse errors are logged as warnings.
        if (configFile.exists()) {
            try {
                worldConfig = new HBukkitJsonConfig(configFile);
            } catch (final FileNotFoundException | JsonParseException | IllegalStateException e) {
                this.hBukkit.getLogger().log(Level.WARNING, "Error while parsing world config", e);
                worldConfig = new HBukkitJsonConfig();
            }
        } else {
            worldConfig = new HBukkitJsonConfig();
        }

        final var hWorld = new HBukkitWorld(world, worldConfig);
        // The wrapper is registered before the config values are applied to it.
        this.hWorlds.put(world.getName(), hWorld);
        hWorld.setSpawnLocation(worldConfig.getLocation(world, "world.spawnLocation", null));

        hWorld.setDisplayName(worldConfig.getString("info.name", null));
        final var creators = worldConfig.getString("info.creators", null);
        if (creators != null) {
            // Creators are split on commas without trimming, so "A, B" gives "A" and " B".
            hWorld.getCreators().addAll(Arrays.asList(creators.split(",")));
        }

        world.setTime(worldConfig.getInt("world.time"));
        hWorld.setTimeSpeed(worldConfig.getDouble("world.timeSpeed", 1.0));
        hWorld.setTimeMin(worldConfig.getInt("world.timeMin", 0));
        hWorld.setTimeMax(worldConfig.getInt("world.timeMax", 24_000));
        hWorld.setTimeBounce(worldConfig.getBoolean("world.timeBounce", false));

        final var worldTime = worldConfig.getInt("world.time", hWorld.getTimeMin());
        // The time is set again 10 ticks later through the scheduler, using timeMin as the default
        // when world.time is absent.
        Bukkit.getScheduler().runTaskLater(this.hBukkit, () -> world.setTime(worldTime), 10);
    }

    public void onWorldUnload(final World world) {
        // Drops the wrapper; a later onWorldLoad with the same name builds a fresh one from
        // config.
        this.hWorlds.remove(world.getName());
    }

    public void onWorldTick(final World world) {
        final var hWorld = this.hWorlds.get(world.getName());
        if (hWorld == null) {
            return;
        }
        hWorld.tick();
    }

    public void playerQuit(final Player player) {
        // The player's current world is used, so only that world's wrapper hears about the quit.
        final var hWorld = this.getHWorld(player.getWorld());
        if (hWorld != null) {
            hWorld.playerQuitWorld(player);
        }
    }

    @Override
    public HBukkitWorld getHWorld(final World world) {
        // Returns null for worlds not loaded through onWorldLoad or already unloaded.
        return this.hWorlds.get(world.getName());
    }

    @Override
    public boolean getAllowFlight() {
        try {
            final var minecraftServer = minecraftServerGetServerMethod.invoke(null);
            return (boolean) minecraftServerGetAllowFlightMethod.invoke(minecraftServer);
        } catch (final IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are rethrown unchecked with the cause attached.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setAllowFlight(final boolean allowFlight) {
        try {
            final var minecraftServer = minecraftServerGetServerMethod.invoke(null);
            minecraftServerSetAllowFlightMethod.invoke(minecraftServer, allowFlight);
        } catch (final IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void useWorldProtocolEvent(final Plugin plugin, final boolean useProtocolManager) {
        if (useProtocolManager) {
            // The FeatureBoolean gets the plugin and a callback that creates the listener, which
            // registers itself with ProtocolLib in its constructor.
            this.useProtocolManager.enable(plugin, () -> this.worldProtocolManager = new HBukkitWorldProtocol(this.hBukkit));
        } else {
            this.useProtocolManager.disable(plugin, () -> {
                // The teardown callback unregisters the listener from ProtocolLib and drops the
                // reference.
                this.worldProtocolManager.disable();
                this.worldProtocolManager = null;
            });
        }
    }

    @Override
    public boolean useWorldProtocolEvent() {
        return this.useProtocolManager.isEnabled();
    }

}
