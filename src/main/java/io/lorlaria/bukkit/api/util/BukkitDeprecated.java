/*
 * Static wrappers that forward straight to deprecated Bukkit calls taking numeric material ids and
 * raw data bytes. Deprecation warnings are suppressed once here, so callers using these wrappers
 * get none. No wrapper adds checks or conversions; each returns or applies exactly what the Bukkit
 * call does.
 */
package io.lorlaria.bukkit.api.util;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.material.MaterialData;

/**
 * Applies to every member, so each deprecated call below compiles without warnings.
 */
@SuppressWarnings("deprecation")
public final class BukkitDeprecated {

    public static int getMaterialId(Material material) {
        return material.getId();
    }

    public static byte getMaterialData(MaterialData data) {
        return data.getData();
    }

    public static void setMaterialData(MaterialData data, byte b) {
        data.setData(b);
    }

    public static byte getBlockData(Block block) {
        return block.getData();
    }

    /**
     * Sets the legacy id and data byte in a single call, and applyPhysics decides whether
     * neighbouring blocks get a physics update.
     */
    public static void setBlockTypeIdAndData(Block block, int materialId, byte data, boolean applyPhysics) {
        block.setTypeIdAndData(materialId, data, applyPhysics);
    }

    public static FallingBlock spawnFallingBlock(World world, Location loc, Material type, byte data) {
        return world.spawnFallingBlock(loc, type, data);
    }

    public static void sendPlayerBlockChange(Player player, Location loc, Material type, byte data) {
        player.sendBlockChange(loc, type, data);
    }

    /**
     * Throws even when reached by reflection, so the class only serves as a holder of static
     * methods.
     */
    private BukkitDeprecated() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
