/*
 * Wraps a Bukkit World with per-world settings: plain flags that other code reads, game rules and
 * weather pushed straight to the world, and Spigot per-world config values reached by reflection.
 * Time is driven by tick(), which must be called once per server tick. It adds the time speed to a
 * fractional accumulator, hands whole steps to setTime, and setTime wraps or bounces within the
 * min/max range before writing full time. tick() also advances the world border, which receives
 * player quit and death events.
 */
package io.lorlaria.bukkit.world;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.config.Config;
import io.lorlaria.bukkit.api.util.ReflectionUtils;
import io.lorlaria.bukkit.api.world.HWorld;
import io.lorlaria.bukkit.api.world.HWorldBorder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.spigotmc.AntiXray;
import org.spigotmc.SpigotWorldConfig;

public class HBukkitWorld implements HWorld
{
    /**
     * Resolved once at class load; used by getSpigotWorldConfig to get from the Bukkit world to
     * the server-internal world object.
     */
    private static final Method craftWorldGetHandleMethod;
    private static final Field craftWorldSpigotConfigField;

    static
    {
        // A missing class, method or field rethrows unchecked, so class initialisation fails and
        // no instance can be created without working reflection.
        try
        {
            Class<?> craftWorldClass = Class.forName(ReflectionUtils.OBC_PACKAGE_NAME + "CraftWorld");
            Class<?> nmwWorldClass = Class.forName(ReflectionUtils.NMS_PACKAGE_NAME + "World");

            craftWorldGetHandleMethod = craftWorldClass.getMethod("getHandle");

            craftWorldSpigotConfigField = nmwWorldClass.getDeclaredField("spigotConfig");
        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
    }

    private final World world;
    private final Config config;

    /**
     * Returned as the live list by getCreators, so callers add and remove names directly.
     */
    private final List<String> creators = new ArrayList<>();
    private String displayName;
    private Location spawnLocation;
    
    /**
     * True only while the speed is exactly 1, meaning the vanilla daylight cycle is left running;
     * see updateAutoTime and setTime.
     */
    private boolean autoTime;
    private double timeSpeed = 1.D;
    /**
     * The default range 0..24000 spans one full day; setTime keeps time within [timeMin, timeMax).
     */
    private int timeMin = 0, timeMax = 24000;
    private boolean timeBounce = false;
    /**
     * Fractional remainder of the speed carried between ticks, so speeds below 1 still advance
     * time.
     */
    private double _timePart;

    /**
     * Bit mask of disabled building kinds, combined and tested by the flag methods below.
     */
    private int buildingDisabled;
    private boolean interactionDisabled;
    /**
     * Both sets stay null until their getter is first called; canInteractWithMaterial treats null
     * as empty.
     */
    private Set<Material> interactionWhitelistedMaterials, interactionBlacklistedMaterials;

    private boolean explosionsDisabled;
    private boolean explosionsWorldDamageDisabled, explosionsBlockDropDisabled;
    private boolean realisticExplosions;
    private double realisticExplosionsVelocity = 1.D;
    private Set<Material> realisticExplosionsIgnoredMaterials;

    private boolean weatherDisabled;

    private boolean fireSpreadingDisabled;

    private boolean hungerDisabled;

    private boolean playersInvulnerable;

    private final HBukkitWorldBorder worldBorder;


    public HBukkitWorld(World world, Config config)
    {
        this.world = world;
        this.config = config;

        this.worldBorder = new HBukkitWorldBorder(world);
    }


    private static SpigotWorldConfig getSpigotWorldConfig(World world)
    {
        // Reflection failure prints the stack trace and returns null; every caller checks for null
        // and either does nothing or returns a fallback value.
        try
        {
            Object nmsWorld = craftWorldGetHandleMethod.invoke(world);
            return (SpigotWorldConfig) craftWorldSpigotConfigField.get(nmsWorld);
        } catch (InvocationTargetException | IllegalAccessException e)
        {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public World getWorld()
    {
        return this.world;
    }

    @Override
    public Config getConfig()
    {
        return this.config;
    }


    @Override
    public String getDisplayName()
    {
        return this.displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }


    @Override
    public List<String> getCreators()
    {
        return this.creators;
    }


    @Override
    public Location getSpawnLocation()
    {
        // A stored location wins, keeping its full precision, and otherwise the world's own spawn
        // is returned.
        if (this.spawnLocation != null) return this.spawnLocation;
        return this.getWorld().getSpawnLocation();
    }

    @Override
    public void setSpawnLocation(Location spawnLocation)
    {
        // Null is ignored. The world only receives block coordinates, while the exact location is
        // kept here.
        if (spawnLocation != null)
        {
            this.spawnLocation = spawnLocation;
            this.getWorld().setSpawnLocation(spawnLocation.getBlockX(), spawnLocation.getBlockY(), spawnLocation.getBlockZ());
        }
    }


    @Override
    public double getTimeSpeed()
    {
        return this.timeSpeed;
    }

    @Override
    public void setTimeSpeed(double timeSpeed)
    {
        this.timeSpeed = timeSpeed;
        this.updateAutoTime();
    }


    @Override
    public int getTimeMin()
    {
        return this.timeMin;
    }

    @Override
    public void setTimeMin(int timeMin)
    {
        this.timeMin = timeMin;
        this.updateAutoTime();
    }


    @Override
    public int getTimeMax()
    {
        return this.timeMax;
    }

    @Override
    public void setTimeMax(int timeMax)
    {
        this.timeMax = timeMax;
        this.updateAutoTime();
    }


    @Override
    public boolean isTimeBounce()
    {
        return this.timeBounce;
    }

    @Override
    public void setTimeBounce(boolean timeBounce)
    {
        this.timeBounce = timeBounce;
        this.updateAutoTime();
    }


    private void updateAutoTime()
    {
        // Exactly 1 lets the game's own cycle advance time. Any other speed, including 0 or -1,
        // turns the game rule off so that tick() is the only thing moving time.
        this.autoTime = this.timeSpeed == 1.D;
        this.world.setGameRuleValue("doDaylightCycle", this.autoTime ? "true" : "false");
    }


    @Override
    public boolean isBuildingDisabled(int flags)
    {
        // True only if every requested bit is set. For example, with mask 5 (bits 1 and 4), flags
        // 4 gives true and flags 6 gives false. Flags 0 always gives true.
        return (this.buildingDisabled & flags) == flags;
    }

    @Override
    public void setBuildingDisabled(int flags, boolean disabled)
    {
        if (disabled)
        {
            this.buildingDisabled |= flags;
        } else
        {
            this.buildingDisabled &= ~flags;
        }
    }


    @Override
    public boolean isInteractionDisabled()
    {
        return this.interactionDisabled;
    }

    @Override
    public void setInteractionDisabled(boolean interactionDisabled)
    {
        this.interactionDisabled = interactionDisabled;
    }


    @Override
    public boolean canInteractWithMaterial(Material material)
    {
        // With interaction disabled, only whitelisted materials pass, and an unset whitelist
        // blocks everything. Otherwise everything passes except blacklisted materials.
        if (this.interactionDisabled)
        {
            return this.interactionWhitelistedMaterials != null && this.interactionWhitelistedMaterials.contains(material);
        }

        return this.interactionBlacklistedMaterials == null || !this.interactionBlacklistedMaterials.contains(material);
    }


    @Override
    public Set<Material> getInteractionWhitelistedMaterials()
    {
        // Created on first use as an empty EnumSet; callers fill it through the returned
        // reference.
        if (this.interactionWhitelistedMaterials == null) this.interactionWhitelistedMaterials = EnumSet.noneOf(Material.class);
        return this.interactionWhitelistedMaterials;
    }

    @Override
    public Set<Material> getInteractionBlacklistedMaterials()
    {
        if (this.interactionBlacklistedMaterials == null) this.interactionBlacklistedMaterials = EnumSet.noneOf(Material.class);
        return this.interactionBlacklistedMaterials;
    }


    @Override
    public boolean isExplosionsDisabled()
    {
        return this.explosionsDisabled;
    }

    @Override
    public void setExplosionsDisabled(boolean explosionsDisabled)
    {
        this.explosionsDisabled = explosionsDisabled;
    }


    @Override
    public boolean isExplosionsWorldDamageDisabled()
    {
        return this.explosionsWorldDamageDisabled;
    }

    @Override
    public void setExplosionsWorldDamageDisabled(boolean explosionsWorldDamageDisabled)
    {
        this.explosionsWorldDamageDisabled = explosionsWorldDamageDisabled;
    }


    @Override
    public boolean isExplosionsBlockDropDisabled()
    {
        return this.explosionsBlockDropDisabled;
    }

    @Override
    public void setExplosionsBlockDropDisabled(boolean explosionsBlockDropDisabled)
    {
        this.explosionsBlockDropDisabled = explosionsBlockDropDisabled;
    }


    @Override
    public boolean isRealisticExplosions()
    {
        return this.realisticExplosions;
    }

    @Override
    public void setRealisticExplosions(boolean realisticExplosions)
    {
        this.realisticExplosions = realisticExplosions;
    }


    @Override
    public double getRealisticExplosionsVelocity()
    {
        return this.realisticExplosionsVelocity;
    }

    @Override
    public void setRealisticExplosionsVelocity(double realisticExplosionsVelocity)
    {
        this.realisticExplosionsVelocity = realisticExplosionsVelocity;
    }


    @Override
    public Set<Material> getRealisticExplosionsIgnoredMaterials()
    {
        // Built once with defaults on first call. It is a mutable set, so changes made by callers
        // persist for this world.
        if (this.realisticExplosionsIgnoredMaterials == null)
        {
            this.realisticExplosionsIgnoredMaterials = new HashSet<>();
            this.realisticExplosionsIgnoredMaterials.add(Material.AIR);
            this.realisticExplosionsIgnoredMaterials.add(Material.WATER);
            this.realisticExplosionsIgnoredMaterials.add(Material.STATIONARY_WATER);
            this.realisticExplosionsIgnoredMaterials.add(Material.LAVA);
            this.realisticExplosionsIgnoredMaterials.add(Material.STATIONARY_LAVA);
            this.realisticExplosionsIgnoredMaterials.add(Material.DOUBLE_PLANT);
            this.realisticExplosionsIgnoredMaterials.add(Material.WOODEN_DOOR);
            this.realisticExplosionsIgnoredMaterials.add(Material.IRON_DOOR_BLOCK);
            this.realisticExplosionsIgnoredMaterials.add(Material.TNT);
            this.realisticExplosionsIgnoredMaterials.add(Material.PISTON_BASE);
            this.realisticExplosionsIgnoredMaterials.add(Material.PISTON_EXTENSION);
            this.realisticExplosionsIgnoredMaterials.add(Material.PISTON_STICKY_BASE);
            this.realisticExplosionsIgnoredMaterials.add(Material.PISTON_MOVING_PIECE);
        }
        return this.realisticExplosionsIgnoredMaterials;
    }


    @Override
    public boolean isWeatherDisabled()
    {
        return this.weatherDisabled;
    }

    @Override
    public void setWeatherDisabled(boolean weatherDisabled)
    {
        this.weatherDisabled = weatherDisabled;
        // Disabling clears any storm and thunder at once. Enabling again leaves the weather as it
        // is.
        if (weatherDisabled)
        {
            this.getWorld().setStorm(false);
            this.getWorld().setThundering(false);
        }
    }


    @Override
    public boolean isFireSpreadingDisabled()
    {
        return this.fireSpreadingDisabled;
    }

    @Override
    public void setFireSpreadingDisabled(boolean fireSpreadingDisabled)
    {
        this.fireSpreadingDisabled = fireSpreadingDisabled;
    }


    // Flag bits: 1 cactus, 2 cane, 4 melon, 8 mushroom, 16 pumpkin, 32 sapling, 64 wheat, 128 wart
    @Override
    public void setGrowthSpeed(int flags, double speed)
    {
        // Speed is stored as an integer percentage, truncated: 1.5 becomes 150 and 0.257 becomes
        // 25. Negative speeds clamp to 0.
        int modifier = (int) (speed * 100.D);
        if (modifier < 0) modifier = 0;

        SpigotWorldConfig spigotConf = getSpigotWorldConfig(this.getWorld());
        if (spigotConf == null) return;

        // Each set bit updates one crop. For example, flags 65 (1|64) sets only the cactus and
        // wheat modifiers.
        if ((flags & 1) == 1) spigotConf.cactusModifier = modifier;
        if ((flags & 2) == 2) spigotConf.caneModifier = modifier;
        if ((flags & 4) == 4) spigotConf.melonModifier = modifier;
        if ((flags & 8) == 8) spigotConf.mushroomModifier = modifier;
        if ((flags & 16) == 16) spigotConf.pumpkinModifier = modifier;
        if ((flags & 32) == 32) spigotConf.saplingModifier = modifier;
        if ((flags & 64) == 64) spigotConf.wheatModifier = modifier;
        if ((flags & 128) == 128) spigotConf.wartModifier = modifier;
    }

    @Override
    public double getGrowthSpeed(int growthSpeed)
    {
        // Starts at the largest int so that the minimum over the selected crops wins. With no bits
        // set or no config, the result is Integer.MAX_VALUE / 100.
        int modifier = Integer.MAX_VALUE;

        SpigotWorldConfig spigotConf = getSpigotWorldConfig(this.getWorld());
        if (spigotConf == null) return modifier / 100.D;

        // Returns the slowest of the selected crops. For example, cactus 150 and wheat 80 with
        // flags 65 give 0.8.
        if ((growthSpeed & 1) == 1) modifier = Math.min(modifier, spigotConf.cactusModifier);
        if ((growthSpeed & 2) == 2) modifier = Math.min(modifier, spigotConf.caneModifier);
        if ((growthSpeed & 4) == 4) modifier = Math.min(modifier, spigotConf.melonModifier);
        if ((growthSpeed & 8) == 8) modifier = Math.min(modifier, spigotConf.mushroomModifier);
        if ((growthSpeed & 16) == 16) modifier = Math.min(modifier, spigotConf.pumpkinModifier);
        if ((growthSpeed & 32) == 32) modifier = Math.min(modifier, spigotConf.saplingModifier);
        if ((growthSpeed & 64) == 64) modifier = Math.min(modifier, spigotConf.wheatModifier);
        if ((growthSpeed & 128) == 128) modifier = Math.min(modifier, spigotConf.wartModifier);

        return modifier / 100.D;
    }


    @Override
    public int getChunksUpdatedPerTick()
    {
        SpigotWorldConfig spigotConf = getSpigotWorldConfig(this.getWorld());
        // -1 signals that the Spigot config could not be reached.
        if (spigotConf == null) return -1;
        return spigotConf.chunksPerTick;
    }

    @Override
    public void setChunksUpdatedPerTick(int chunksUpdatedPerTick)
    {
        SpigotWorldConfig spigotConf = getSpigotWorldConfig(this.getWorld());
        if (spigotConf == null) return;
        spigotConf.chunksPerTick = chunksUpdatedPerTick;
    }


    @Override
    public void enableAntiXray()
    {
        // Logged before the config lookup, so the message appears even when nothing is changed.
        HBukkit.get().getLogger().info("Enable anti-xray in world " + this.world.getName());

        SpigotWorldConfig spigotConf = getSpigotWorldConfig(this.getWorld());
        if (spigotConf == null) return;

        // Turns the feature on, sets engine mode 2 and replaces the anti-xray instance with one
        // built from this config, so the new settings take effect.
        spigotConf.antiXray = true;
        spigotConf.engineMode = 2;
        spigotConf.antiXrayInstance = new AntiXray(spigotConf);
    }


    @Override
    public int getViewDistance()
    {
        SpigotWorldConfig spigotConf = getSpigotWorldConfig(this.getWorld());
        // Falls back to 10 when the Spigot config cannot be reached.
        if (spigotConf == null) return 10;
        return spigotConf.viewDistance;
    }

    @Override
    public void setViewDistance(int viewDistance)
    {
        SpigotWorldConfig spigotConf = getSpigotWorldConfig(this.getWorld());
        if (spigotConf == null) return;
        spigotConf.viewDistance = viewDistance;
    }


    @Override
    public boolean isHungerDisabled()
    {
        return this.hungerDisabled;
    }

    @Override
    public void setHungerDisabled(boolean hungerDisabled)
    {
        this.hungerDisabled = hungerDisabled;
    }


    @Override
    public boolean isKeepInventory()
    {
        // True only when the game rule's value is the string "true".
        return this.getWorld().getGameRuleValue("keepInventory").equals("true");
    }

    @Override
    public void setKeepInventory(boolean keepInventory)
    {
        this.getWorld().setGameRuleValue("keepInventory", keepInventory ? "true" : "false");
    }


    @Override
    public boolean isPlayersInvulnerable()
    {
        return this.playersInvulnerable;
    }

    @Override
    public void setPlayersInvulnerable(boolean playersInvulnerable)
    {
        this.playersInvulnerable = playersInvulnerable;
    }


    @Override
    public HWorldBorder getBorder()
    {
        return this.worldBorder;
    }


    /**
     * Called once per tick. For example, speed 0.25 adds 1 to the time every fourth tick. Speed
     * -0.5 gives -1 every second tick, because the int cast truncates toward zero and keeps the
     * sign.
     */
    public void tick()
    {
        if (this.getTimeSpeed() != 0.D)
        {
            this._timePart += this.getTimeSpeed();

            final int timeAdd = (int) this._timePart;
            if (timeAdd != 0)
            {
                this.setTime(this.getWorld().getTime() + timeAdd);
                // Only the whole part is consumed; the fraction carries into the next tick.
                this._timePart -= timeAdd;
            }
        }

        // The border advances every tick, even when time is frozen at speed 0.
        this.worldBorder.tick();
    }

    public void playerQuitWorld(Player player)
    {
        this.worldBorder.playerQuitWorld(player);
    }

    public void playerDeathWorld(Player player)
    {
        // A death is handled by the border the same way as leaving the world.
        this.worldBorder.playerQuitWorld(player);
    }


    private void setTime(long time)
    {
        // Out of range means below the minimum while running backwards, or at or above the maximum
        // while running forwards. Crossing a bound in the other direction is not caught here.
        if (time < this.getTimeMin() && this.getTimeSpeed() < 0.D || time >= this.getTimeMax() && this.getTimeSpeed() > 0.D)
        {
            // Bounce reverses the direction and skips this tick's time change. Negating speed 1
            // gives -1, which also switches autoTime and the daylight cycle off.
            if (this.isTimeBounce())
            {
                this.setTimeSpeed(- this.getTimeSpeed());
                return;
            }

            // Wraps the overshoot back into [timeMin, timeMax). For example, with min 0, max 24000
            // and time 24010, the result is 0 + floorMod(24010, 24000) = 10, and time -10 gives
            // 23990. timeMax must differ from timeMin, or floorMod throws ArithmeticException.
            time = this.getTimeMin() + Math.floorMod(time - this.getTimeMin(), this.getTimeMax() - this.getTimeMin());
        }

        // Keeps the day count: the relative time is applied on top of the current full time, and a
        // wrap moves the full time on by a day in the direction of the speed.
        long fullTime = this.getWorld().getFullTime() + time - this.getWorld().getTime();
        // For example, with min 0, max 24000, time 23999 and full time F, a step to 24000 wraps to
        // 0, so the full time becomes F + 0 - 23999, which is below F. Adding 24000 gives F + 1.
        if (this.getTimeSpeed() > 0.D && fullTime < this.getWorld().getFullTime()) fullTime += 24000;
        else if (this.getTimeSpeed() < 0.D && fullTime > this.getWorld().getFullTime()) fullTime -= 24000;

        if (this.autoTime)
        {
            // With autoTime, the game has already moved time by one this tick. Full time is
            // written only when the target differs from that plain step, as after a wrap, so the
            // tick is not applied twice.
            if (this.getWorld().getTime() + 1 != time) this.getWorld().setFullTime(fullTime);
        } else
        {
            this.getWorld().setFullTime(fullTime);
        }
    }
}
