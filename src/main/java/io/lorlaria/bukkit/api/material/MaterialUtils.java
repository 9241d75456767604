package io.lorlaria.bukkit.api.material;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/**
 * Utility class for {@link Material}s.
 */
public class MaterialUtils {

    private static final Multimap<Material, Material> SIMILAR_BLOCKS;
    private static final Map<Material, Material> SIMILAR_BLOCK_PARENT;
    private static final Map<Material, Material> BLOCK_TO_ITEM_MATERIALS;
    private static final Map<Material, Material> ITEM_TO_BLOCK_MATERIALS;

    static {
        // Both tables are filled once here and never change after class loading.
        Multimap<Material, Material> similarBlocks = HashMultimap.create();
        Map<Material, Material> similarBlockParent = new HashMap<Material, Material>();
        // handle blocks which have on and off forms
        registerSimilarBlocks(similarBlocks, similarBlockParent, Material.REDSTONE_TORCH_OFF, Material.REDSTONE_TORCH_ON);
        registerSimilarBlocks(similarBlocks, similarBlockParent, Material.DIODE_BLOCK_OFF, Material.DIODE_BLOCK_ON);
        registerSimilarBlocks(similarBlocks, similarBlockParent, Material.REDSTONE_LAMP_OFF, Material.REDSTONE_LAMP_ON);
        registerSimilarBlocks(similarBlocks, similarBlockParent, Material.REDSTONE_COMPARATOR_OFF, Material.REDSTONE_COMPARATOR_ON);
        registerSimilarBlocks(similarBlocks, similarBlockParent, Material.FURNACE, Material.BURNING_FURNACE);
        // The filled maps are reached only through these synchronized wrappers.
        SIMILAR_BLOCKS = Multimaps.synchronizedMultimap(similarBlocks);
        SIMILAR_BLOCK_PARENT = Collections.synchronizedMap(similarBlockParent);

        Map<Material, Material> blockToItemMaterials = new HashMap<Material, Material>();
        Map<Material, Material> itemToblockMaterials = new HashMap<Material, Material>();
        for (Material material : Material.values()) {
            try {
                // Any X with a constant named X_ITEM is paired with it. valueOf throws
                // IllegalArgumentException when no such constant exists, which just means no pair.
                Material itemMaterial = Material.valueOf(material.name() + "_ITEM");
                registerBlockToItem(blockToItemMaterials, itemToblockMaterials, material, itemMaterial);
            } catch (IllegalArgumentException ex) {
                // ignore
            }
        }
        // exceptions to the rule
        registerBlockToItem(blockToItemMaterials, itemToblockMaterials, Material.BED_BLOCK, Material.BED);
        registerBlockToItem(blockToItemMaterials, itemToblockMaterials, Material.WOODEN_DOOR, Material.WOOD_DOOR, true);
        registerBlockToItem(blockToItemMaterials, itemToblockMaterials, Material.IRON_DOOR_BLOCK, Material.IRON_DOOR);
        registerBlockToItem(blockToItemMaterials, itemToblockMaterials, Material.SUGAR_CANE_BLOCK, Material.SUGAR_CANE);
        registerBlockToItem(blockToItemMaterials, itemToblockMaterials, Material.CAKE_BLOCK, Material.CAKE);
        registerBlockToItem(blockToItemMaterials, itemToblockMaterials, Material.DIODE_BLOCK_OFF, Material.DIODE);
        // DIODE already maps back to DIODE_BLOCK_OFF, so the ON form only maps forward.
        registerBlockToItem(blockToItemMaterials, itemToblockMaterials, Material.DIODE_BLOCK_ON, Material.DIODE, true);
        registerBlockToItem(blockToItemMaterials, itemToblockMaterials, Material.REDSTONE_COMPARATOR_OFF, Material.REDSTONE_COMPARATOR);
        registerBlockToItem(blockToItemMaterials, itemToblockMaterials, Material.REDSTONE_COMPARATOR_ON, Material.REDSTONE_COMPARATOR, true);
        // MELON and REDSTONE get no reverse entry; only their block-to-item direction is recorded.
        registerBlockToItem(blockToItemMaterials, itemToblockMaterials, Material.MELON_BLOCK, Material.MELON, true);
        registerBlockToItem(blockToItemMaterials, itemToblockMaterials, Material.REDSTONE_WIRE, Material.REDSTONE, true);
        // unmodifiable
        BLOCK_TO_ITEM_MATERIALS = Collections.unmodifiableMap(blockToItemMaterials);
        ITEM_TO_BLOCK_MATERIALS = Collections.unmodifiableMap(itemToblockMaterials);
    }

    /**
     * Links every material to all others in the group, and makes the first one the parent of the
     * rest. With fewer than two nothing is stored. For (TORCH_OFF, TORCH_ON): OFF gives {ON}, ON
     * gives {OFF}, and ON has parent OFF while OFF has none.
     */
    private static void registerSimilarBlocks(Multimap<Material, Material> similarBlocks, Map<Material, Material> similarBlockParent, Material... materials) {
        if (materials.length <= 1) {
            return;
        }
        int i = 0;
        for (Material material : materials) {
            for (Material otherMaterial : materials) {
                // A material repeated in the arguments is never linked to itself.
                if (material != otherMaterial) {
                    similarBlocks.put(material, otherMaterial);
                }
            }
            // populate the parent
            if (i > 0) {
                similarBlockParent.put(material, materials[0]);
            }
            i++;
        }
    }

    private static void registerBlockToItem(Map<Material, Material> blockToItemMaterials, Map<Material, Material> itemToBlockMaterials, Material blockMaterial, Material itemMaterial) {
        registerBlockToItem(blockToItemMaterials, itemToBlockMaterials, blockMaterial, itemMaterial, false);
    }

    /**
     * A later call for the same block or item replaces the earlier mapping.
     */
    private static void registerBlockToItem(Map<Material, Material> blockToItemMaterials, Map<Material, Material> itemToBlockMaterials, Material blockMaterial, Material itemMaterial, boolean noItemToBlock) {
        blockToItemMaterials.put(blockMaterial, itemMaterial);
        if (!noItemToBlock) {
            itemToBlockMaterials.put(itemMaterial, blockMaterial);
        }
    }

    /**
     * Looks up of the specified {@link Material} is a block.
     *
     * @param mat {@link Material} to lookup
     * @return {@code true} if the {@link Material} is a block
     */
    public static boolean isBlock(Material mat) {
        return isBlock(mat, false);
    }

    /**
     * Looks up of the specified {@link Material} is a block.
     *
     * @param mat               {@link Material} to lookup
     * @param includeEntityBlocks if normally items that attach to blocks, such as the painting or item frames should be included
     * @return {@code true} if the {@link Material} is a block
     */
    public static boolean isBlock(Material mat, boolean includeEntityBlocks) {
        // Besides true blocks, item materials that place a block count. Painting, item frame and
        // armour stand count only when includeEntityBlocks is true.
        return mat.isBlock()
                || ((includeEntityBlocks && (mat == Material.PAINTING || mat == Material.ITEM_FRAME || mat == Material.ARMOR_STAND))
                || mat == Material.SIGN
                || mat == Material.WOOD_DOOR
                || mat == Material.IRON_DOOR
                || mat == Material.BED
                || mat == Material.DIODE
                || mat == Material.BREWING_STAND_ITEM
                || mat == Material.CAULDRON_ITEM
                || mat == Material.FLOWER_POT_ITEM
                || mat == Material.SKULL_ITEM
                || mat == Material.REDSTONE_COMPARATOR
                || mat == Material.BANNER
                || mat == Material.ACACIA_DOOR_ITEM
                || mat == Material.BIRCH_DOOR_ITEM
                || mat == Material.DARK_OAK_DOOR_ITEM
                || mat == Material.JUNGLE_DOOR_ITEM
                || mat == Material.SPRUCE_DOOR_ITEM);
    }

    /**
     * Retrieves a {@link Collection} of similar blocks to the one given.
     * For example with {@link Material#REDSTONE_TORCH_OFF} would return {@link Material#REDSTONE_TORCH_ON}.
     *
     * @param material material to retrieve similar blocks for
     * @return collection of similar blocks
     */
    public static Collection<Material> getSimilarBlocks(Material material) {
        // For an unregistered material, the multimap returns an empty collection, not null.
        return SIMILAR_BLOCKS.get(material);
    }

    /**
     * Retrieves the {@link Material} which all similar blocks are also know.
     * For example, {@link Material#REDSTONE_TORCH_OFF} is the parent for {@link Material#REDSTONE_TORCH_ON}.
     * This would return {@code null} if there is no parent.
     *
     * @param material material to retrieve similar block of
     * @return parent material
     */
    public static Material getSimilarBlockParent(Material material) {
        // Also null for a group's first material, which is the parent itself.
        return SIMILAR_BLOCK_PARENT.get(material);
    }

    /**
     * Retreives the item version of the specific block material, null if not handled previously and does not fit generic rule of the _ITEM suffix.
     *
     * @param material to get item material of
     * @return item material
     */
    public static Material blockToItemMaterial(Material material) {
        // Null when the material has no mapping.
        return BLOCK_TO_ITEM_MATERIALS.get(material);
    }

    /**
     * Retreives the block version of the specific item material, null if not handled previously and does not fit generic rule of the _ITEM suffix.
     *
     * @param material to get block material of
     * @return block material
     */
    public static Material itemToBlockMaterial(Material material) {
        // Null for items registered only one way, such as DIODE_BLOCK_ON's DIODE is still mapped
        // back to DIODE_BLOCK_OFF.
        return ITEM_TO_BLOCK_MATERIALS.get(material);
    }
}
