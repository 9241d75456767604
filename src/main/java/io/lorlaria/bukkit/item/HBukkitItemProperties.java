/*
 * Holds item properties and lazily turns them into a Bukkit ItemStack. At most one of a plain
 * material and a MaterialData is kept, because each setter clears the other. Any setter that
 * changes a value drops the cached stack through updated(). getItemStackRepresentation then
 * rebuilds the stack with createStacks and hands out clones, so the cache itself is never exposed.
 */
package io.lorlaria.bukkit.item;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.item.ItemProperties;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

/**
 * Bukkit implementation for {@link ItemProperties.InternalItemProperties}.
 * <p>
 * The Bukkit item stack is computed only when required.
 * Changing a value will invalidate the Bukkit cache.
 */
public class HBukkitItemProperties implements ItemProperties.InternalItemProperties, Cloneable {
    private Material material;
    private MaterialData materialData;
    private short durability;
    /**
     * Defaults to a single item.
     */
    private int amount = 1;
    private boolean enchanted;

    /**
     * Null means not yet built or out of date after a change.
     */
    private ItemStack bukkitCache;

    @Override
    public Material getMaterial() {
        // MaterialData wins when present, since setting it nulls the plain material.
        if (materialData != null) {
            return materialData.getItemType();
        }
        return material;
    }

    @Override
    public void setMaterial(Material material) {
        // Equal values return early to keep the cache; the argument must be non-null because
        // equals is called on it.
        if (material.equals(this.material)) {
            return;
        }
        this.material = material;
        materialData = null;
        updated();
    }

    @Override
    public MaterialData getMaterialData() {
        return materialData;
    }

    @Override
    public void setMaterialData(MaterialData materialData) {
        // The argument must be non-null here as well, and an equal value keeps the cache.
        if (materialData.equals(this.materialData)) {
            return;
        }
        material = null;
        this.materialData = materialData;
        updated();
    }

    @Override
    public short getDurability() {
        return durability;
    }

    @Override
    public void setDurability(short durability) {
        if (this.durability == durability) {
            return;
        }
        this.durability = durability;
        updated();
    }

    @Override
    public int getAmount() {
        return amount;
    }

    @Override
    public void setAmount(int amount) {
        if (this.amount == amount) {
            return;
        }
        this.amount = amount;
        updated();
    }

    @Override
    public boolean isEnchanted() {
        return enchanted;
    }

    @Override
    public void setEnchanted(boolean enchanted) {
        if (this.enchanted == enchanted) {
            return;
        }
        this.enchanted = enchanted;
        updated();
    }

    @Override
    public ItemStack getItemStackRepresentation() {
        if (bukkitCache != null) {
            return bukkitCache.clone();
        }
        createStacks();
        return bukkitCache.clone();
    }

    @Override
    public HBukkitItemProperties clone() {
        try {
            // Only materialData is deep-copied; the cached stack reference starts out shared, and
            // each copy drops its own reference on its next change.
            HBukkitItemProperties itemProperties = (HBukkitItemProperties) super.clone();
            if (materialData != null) {
                itemProperties.materialData = materialData.clone();
            }
            return itemProperties;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    private void updated() {
        bukkitCache = null;
    }

    private void createStacks() {
        boolean fromMaterialData = false;

        ItemStack itemStack;
        if (materialData != null) {
            // On this path the stack takes its durability from the data value, and the durability
            // field is ignored.
            itemStack = materialData.toItemStack(amount);
            fromMaterialData = true;
        } else {
            itemStack = new ItemStack(material, amount, durability);
        }
        // The amount is set again after building, whichever path created the stack.
        itemStack.setAmount(amount);

        ItemMeta itemMeta = itemStack.getItemMeta();
        // Hides attribute, destroy, enchantment, placed-on, potion and unbreakable lines from the
        // tooltip.
        itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DESTROYS, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE);
        if (enchanted) {
            // Enchanted items get level-1 DAMAGE_ALL; true allows it regardless of the usual
            // enchantment restrictions, and HIDE_ENCHANTS keeps it out of the tooltip.
            itemMeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
        }

        itemStack.setItemMeta(itemMeta);

        // A stack already of a CraftItemStack class is cached directly; any other stack is
        // converted through createRealItemStack first.
        if (fromMaterialData && itemStack.getClass().getName().endsWith("CraftItemStack")) {
            bukkitCache = itemStack;
        } else {
            bukkitCache = HAPI.getUtils().createRealItemStack(itemStack);
        }
    }
}
