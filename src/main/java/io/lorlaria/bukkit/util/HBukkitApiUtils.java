/*
 * Implements the platform utility API, mostly by handing calls to the NMS accessors. A few helpers
 * are written directly against Bukkit: chunk-aware teleports, player reset, location parsing,
 * share allocation, yaw calculation and JSON config loading. Only config loading uses the plugin
 * instance, and only for its logger.
 */
package io.lorlaria.bukkit.util;

import com.google.gson.JsonParseException;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.config.JsonConfig;
import io.lorlaria.bukkit.api.material.PlayerHead;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.util.ApiUtils;
import io.lorlaria.bukkit.api.util.BukkitDeprecated;
import io.lorlaria.bukkit.config.HBukkitJsonConfig;
import io.lorlaria.bukkit.nms.NMS;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Chunk;
import org.bukkit.EntityEffect;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.material.MaterialData;
import org.bukkit.util.Vector;

public class HBukkitApiUtils implements ApiUtils {

    private final HBukkit hBukkit;

    public HBukkitApiUtils(HBukkit hBukkit) {
        this.hBukkit = hBukkit;
    }

    @Override
    public void sendAboveHotbarMessage(Player player, String message) {
        NMS.getProtocolAccess().sendActionbarMessage(player, message);
    }

    @Override
    public void sendTitle(Player player, int fadeIn, int stay, int fadeOut, String title, String subTitle) {
        NMS.getProtocolAccess().sendTitle(player, fadeIn, stay, fadeOut, title, subTitle);
    }

    @Override
    public void teleportPlayer(Player player, Location loc) {
        teleportPlayer(player, loc, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    @Override
    public void teleportPlayer(Player player, Location location, PlayerTeleportEvent.TeleportCause teleportCause) {
        // The fall distance and the velocity below are applied at once, while the teleport itself
        // happens only when teleportAsync's chunk load completes.
        player.setFallDistance(0);
        teleportAsync(player, location, teleportCause);

        if (!player.isFlying())
            player.setVelocity(new Vector(0, 0.01, 0));
    }

    @Override
    public void teleportAsync(Entity entity, Location location, PlayerTeleportEvent.TeleportCause teleportCause) {
        // The arithmetic shift floors toward negative when turning block coordinates into chunk
        // coordinates: block 33 is in chunk 2, and block -1 is in chunk -1.
        int x = location.getBlockX() >> 4;
        int z = location.getBlockZ() >> 4;

        // The teleport runs when the chunk future completes. Its result is dropped, so callers
        // learn neither when the teleport happened nor whether it succeeded.
        this.getChunkAtAsync(location.getWorld(), x, z).thenApply(chunk -> entity.teleport(location, teleportCause));
    }

    @Override
    public CompletableFuture<Chunk> getChunkAtAsync(World world, int x, int z) {
        CompletableFuture<Chunk> future = new CompletableFuture<>();

        // Adapts the world's callback-based async chunk load to a future. Only that callback
        // completes the future, and it is never completed exceptionally here.
        World.ChunkLoadCallback chunkLoadCallback = future::complete;
        world.getChunkAtAsync(x, z, chunkLoadCallback);

        return future;
    }

    @Override
    public boolean hasMoved(Location from, Location to) {
        // Worlds are compared by reference and positions by block, so turning or moving within one
        // block doesn't count: x going from 10.2 to 10.9 stays in block 10.
        return from.getWorld() != to.getWorld() || from.getBlockX() != to.getBlockX() || from.getBlockY() != to.getBlockY() || from.getBlockZ() != to.getBlockZ();
    }

    @Override
    public void resetPlayer(Player player) {
        resetPlayer(player, false);
    }

    @Override
    public void resetPlayer(Player player, boolean clearInventory) {
        player.setGameMode(GameMode.SURVIVAL);

        player.setAllowFlight(false);
        player.setFlying(false);

        player.setFlySpeed(0.2f);
        player.setWalkSpeed(0.2f);

        // Max health is restored before health because Bukkit rejects a health value above the
        // current maximum.
        player.setMaxHealth(20);

        if (!player.isDead()) {
            player.setHealth(20);
        }
        player.setFoodLevel(20);
        player.setSaturation(5.0f);
        player.setExhaustion(0);

        player.setFireTicks(0);
        player.setMaximumNoDamageTicks(20);
        player.setExp(0);
        player.setLevel(0);

        // Each active effect is removed by its type, which leaves the player with no potion
        // effects.
        player.getActivePotionEffects().forEach(effect -> player.removePotionEffect(effect.getType()));

        if (clearInventory) {
            player.getInventory().clear();
            player.getInventory().setArmorContents(new ItemStack[4]);
        }
    }

    @Override
    public Location parseLocation(World world, String locationStr) {
        try {
            // Expects x,y,z with optional yaw and pitch. For example, "10.5,64,-3,90" gives yaw 90
            // and pitch 0. Fields past the fifth are ignored, and the number parsers accept spaces
            // around each value.
            String[] args = locationStr.split(",");
            if (args.length < 3) {
                throw new IllegalArgumentException("Invalid location format.");
            }

            double x = Double.parseDouble(args[0]);
            double y = Double.parseDouble(args[1]);
            double z = Double.parseDouble(args[2]);
            float yaw = args.length > 3 ? Float.parseFloat(args[3]) : 0;
            float pitch = args.length > 4 ? Float.parseFloat(args[4]) : 0;

            return new Location(world, x, y, z, yaw, pitch);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to parse location string!", e);
        }
    }

    @Override
    public int getNextEntityId() {
        return NMS.getEntityAccess().getNextEntityId();
    }

    @Override
    public void playFireworkEffect(Location at, FireworkEffect effect) {
        // The firework exists only during this call: its effect is pushed to clients through NMS,
        // the explosion is played, and the entity is removed right away.
        Firework fw = (Firework) at.getWorld().spawnEntity(at, EntityType.FIREWORK);
        final FireworkMeta fwm = fw.getFireworkMeta();

        fwm.addEffect(effect);
        fwm.setPower(1);
        fw.setFireworkMeta(fwm);
        NMS.getProtocolAccess().updateFireworkMeta(fw);
        fw.playEffect(EntityEffect.FIREWORK_EXPLODE);
        fw.remove();
    }

    @Override
    public void setBlockType(Block block, MaterialData materialData) {
        setBlockType(block, materialData, true);
    }

    @Override
    public void setBlockType(Block block, MaterialData materialData, boolean applyPhysics) {
        BukkitDeprecated.setBlockTypeIdAndData(block, BukkitDeprecated.getMaterialId(materialData.getItemType()),
                BukkitDeprecated.getMaterialData(materialData), applyPhysics);
    }

    @Override
    public ItemStack createRealItemStack(ItemStack bukkitItemStack) {
        return NMS.getItemAccess().copyRealStack(bukkitItemStack);
    }

    @Override
    public ItemStack getCustomHead(ItemStack itemStack, String textureUrl) {
        return NMS.getItemAccess().getCustomHead(itemStack, textureUrl);
    }

    @Override
    public void setPlayerHeldSlot(Player player, int slot) {
        NMS.getPlayerAccess().setPlayerHeldSlot(player, slot);
    }

    @Override
    public int allocateBetweenPlayers(Map<HPlayer, Double> perPlayersPercent, int amountToAllocate, PlayerAllocationFunction function) {
        // Zero or negative amounts allocate nothing and come back unchanged, and the function is
        // never called.
        if (amountToAllocate <= 0) return amountToAllocate;

        int amountRest = amountToAllocate;
        for (Map.Entry<HPlayer, Double> entry : perPlayersPercent.entrySet()) {
            // Each share is rounded up and capped at what is left, so entries earlier in the map's
            // iteration order can take more. Splitting 10 at 0.33 each gives 4, 4 and then 2.
            // Shares summing below 1 leave a remainder that is returned: 10 with a single 0.5
            // share allocates 5 and returns 5.
            int amount = (int) Math.ceil(amountToAllocate * entry.getValue());
            if (amount > amountRest) {
                amount = amountRest;
                amountRest = 0;
            } else {
                amountRest -= amount;
            }

            function.allocate(entry.getKey(), amount);

            // Once the amount runs out, later entries aren't passed to the function at all.
            if (amountRest <= 0) break;
        }
        return amountRest;
    }

    @Override
    public float getYawLookAngle(Vector loc, Vector lookAt) {
        // Offsets straight along +z give 90 + 270 = 360, and along +x give 0 + 270 = 270. The
        // result isn't normalized and lies above 90 and up to 450.
        return (float) Math.toDegrees(Math.atan2(lookAt.getZ() - loc.getZ(), lookAt.getX() - loc.getX())) + 270;
    }

    @Override
    public void setResourcePack(HPlayer hPlayer, String url, String sha1Hash) {
        NMS.getProtocolAccess().sendResourcePack(hPlayer.getPlayer(), url, sha1Hash);
    }

    @Override
    public void forceRespawn(Player player) {
        // The client's respawn request, so the death screen is skipped.
        NMS.getProtocolAccess().sendPerformRespawnPacket(player);
    }

    @Override
    public void openBook(Player player, ItemStack bookItem) {
        NMS.getProtocolAccess().openBook(player, bookItem);
    }

    @Override
    public ItemStack createBook(BaseComponent[]... pages) {
        return NMS.getItemAccess().createBook(pages);
    }

    @Override
    public ItemStack getPlayerSkull(Player target) {
        return new PlayerHead(target.getName()).toItemStack();
    }

    @Override
    public void setTabHeaderAndFooter(Player player, String header, String footer) {
        NMS.getProtocolAccess().sendPlayerListHeaderFooter(player, header, footer);
    }

    @Override
    public JsonConfig getJsonConfig(File file) {
        HBukkitJsonConfig config;

        // A missing file, or one that fails to load or parse, gives an empty config. Both are
        // logged as a warning, never thrown.
        if (file.exists()) {
            try {
                config = new HBukkitJsonConfig(file);
            } catch (FileNotFoundException | JsonParseException | IllegalStateException e) {
                hBukkit.getLogger().log(Level.WARNING, "Error while parsing config (" + file.getAbsolutePath() + ")", e);
                config = new HBukkitJsonConfig();
            }
        } else {
            hBukkit.getLogger().warning("Config not found (" + file.getAbsolutePath() + ")");
            config = new HBukkitJsonConfig();
        }

        return config;
    }
}
