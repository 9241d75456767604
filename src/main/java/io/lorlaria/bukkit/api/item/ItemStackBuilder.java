/*
 * Builds a Bukkit ItemStack through chained calls that edit a single stack in place. Amount,
 * durability and material go straight onto the stack. Name, lore, enchantments, potion effects,
 * colour, flags, custom data and unbreakable all work on one cached ItemMeta that getItemMeta
 * fetches lazily. Cached meta edits reach the stack only when build writes the cache back, and
 * build may run only once. Read methods ask for the meta in read mode, so they never create meta
 * on a stack that has none.
 */
package io.lorlaria.bukkit.api.item;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

import net.pixory.spigot.api.bukkit.DataStore;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.material.MaterialData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ItemStackBuilder {

    @NonNull
    private final ItemStack itemStack;

    // Meta being edited; once loaded, it serves every later meta read and write until itemMeta
    // discards it.
    private ItemMeta itemMetaCache;
    // Guards build so that the stack is handed out only once.
    private boolean alreadyBuilt;

    public ItemStackBuilder(Material material) {
        this(new ItemStack(material));
    }

    public ItemStackBuilder(MaterialData materialData) {
        this(materialData.toItemStack());
    }

    // Lombok's @NonNull on this parameter makes a null stack fail at construction.
    private ItemStackBuilder(@NonNull ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    private static ItemStackBuilder from(@NonNull ItemStack is) {
        return new ItemStackBuilder(is);
    }

    // Returns the same stack this builder edited, not a copy, after copying the cached meta onto
    // it; a second call throws IllegalStateException.
    public ItemStack build() {
        if (alreadyBuilt) {
            throw new IllegalStateException("Item was already built!");
        }
        alreadyBuilt = true;
        // Skipped when no meta method ever loaded the cache, which leaves the stack's own meta
        // untouched.
        if (itemMetaCache != null) itemStack.setItemMeta(itemMetaCache);
        return itemStack;
    }

    public ItemStackBuilder amount(int amount) {
        itemStack.setAmount(amount);
        return this;
    }

    public int getAmount() {
        return itemStack.getAmount();
    }

    public ItemStackBuilder durability(short durability) {
        itemStack.setDurability(durability);
        return this;
    }

    public short getDurability() {
        return itemStack.getDurability();
    }

    public ItemStackBuilder name(String name) {
        // Write mode creates meta if the stack has none, so the item carries meta once built.
        ItemMeta itemMeta = getItemMeta(true);
        if (itemMeta != null) itemMeta.setDisplayName(name);
        return this;
    }

    public boolean hasName() {
        ItemMeta itemMeta = getItemMeta(false);
        return itemMeta != null && itemMeta.hasDisplayName();
    }

    public String getName() {
        ItemMeta itemMeta = getItemMeta(false);
        if (itemMeta == null) return null;
        return itemMeta.getDisplayName();
    }

    public ItemStackBuilder lore(String... lores) {
        ItemMeta itemMeta = getItemMeta(true);
        // Replaces the whole lore with the given lines, unlike the addLore methods, which append.
        if (itemMeta != null) itemMeta.setLore(Arrays.asList(lores));
        return this;
    }

    public ItemStackBuilder lore(List<String> lores) {
        Preconditions.checkNotNull(lores);
        ItemMeta itemMeta = getItemMeta(true);
        if (itemMeta != null) itemMeta.setLore(lores);
        return this;
    }

    public ItemStackBuilder addLore(String lore) {
        Preconditions.checkNotNull(lore);
        ItemMeta itemMeta = getItemMeta(true);
        if (itemMeta != null) {
            List<String> itemMetaLores = itemMeta.getLore();
            // A stack without lore yields null here, so a fresh list is started instead.
            if (itemMetaLores == null) itemMetaLores = new ArrayList<>(1);
            itemMetaLores.add(lore);
            itemMeta.setLore(itemMetaLores);
        }
        return this;
    }

    public ItemStackBuilder addLore(String... lores) {
        // Delegates to the Collection form, appending after any existing lines.
        return addLore(Arrays.asList(lores));
    }

    public ItemStackBuilder addLore(Collection<String> lores) {
        Preconditions.checkNotNull(lores);
        ItemMeta itemMeta = getItemMeta(true);
        if (itemMeta != null) {
            List<String> itemMetaLores = itemMeta.getLore();
            if (itemMetaLores == null) itemMetaLores = new ArrayList<>(lores.size());
            itemMetaLores.addAll(lores);
            itemMeta.setLore(itemMetaLores);
        }
        return this;
    }

    public ItemStackBuilder addLore(int index, String... lores) {
        return addLore(index, Arrays.asList(lores));
    }

    public ItemStackBuilder addLore(int index, Collection<String> lores) {
        Preconditions.checkNotNull(lores);
        ItemMeta itemMeta = getItemMeta(true);
        if (itemMeta != null) {
            List<String> itemMetaLores = itemMeta.getLore();
            if (itemMetaLores == null) itemMetaLores = new ArrayList<>(lores.size());
            // With no existing lore the list starts empty, so index must be 0; for example, index
            // 1 throws IndexOutOfBoundsException from List.addAll.
            itemMetaLores.addAll(index, lores);
            itemMeta.setLore(itemMetaLores);
        }
        return this;
    }

    public boolean hasLore() {
        ItemMeta itemMeta = getItemMeta(false);
        return itemMeta != null && itemMeta.hasLore();
    }

    public List<String> getLore() {
        ItemMeta itemMeta = getItemMeta(false);
        if (itemMeta == null) return null;
        return itemMeta.getLore();
    }

    public ItemStackBuilder material(Material material) {
        Preconditions.checkNotNull(material);
        itemStack.setType(material);
        return this;
    }

    // Takes both type and durability from the data's stack form, whereas data below copies only
    // the durability and keeps the current type.
    public ItemStackBuilder material(MaterialData materialData) {
        Preconditions.checkNotNull(materialData);
        ItemStack tis = materialData.toItemStack();
        itemStack.setType(tis.getType());
        itemStack.setDurability(tis.getDurability());
        return this;
    }

    public ItemStackBuilder data(MaterialData materialData) {
        Preconditions.checkNotNull(materialData);
        ItemStack tis = materialData.toItemStack();
        itemStack.setDurability(tis.getDurability());
        return this;
    }

    public Material getMaterial() {
        return itemStack.getType();
    }

    public MaterialData getMaterialData() {
        return itemStack.getData();
    }

    public ItemStackBuilder enchant(Enchantment enchantment) {
        return enchant(enchantment, 1);
    }

    public ItemStackBuilder enchant(Enchantment enchantment, int level) {
        Preconditions.checkNotNull(enchantment);
        // Passing true ignores level restrictions, so levels above the enchantment's normal
        // maximum are kept; the single-argument form uses level 1.
        getItemMeta(true).addEnchant(enchantment, level, true);
        return this;
    }

    public ItemStackBuilder removeEnchant(Enchantment enchantment) {
        Preconditions.checkNotNull(enchantment);
        // Read mode: on a stack with no meta, nothing is created and the call does nothing.
        ItemMeta itemMeta = getItemMeta(false);
        if (itemMeta != null) itemMeta.removeEnchant(enchantment);
        return this;
    }

    public boolean hasConflictingEnchant(Enchantment enchantment) {
        ItemMeta itemMeta = getItemMeta(false);
        return itemMeta != null && itemMeta.hasConflictingEnchant(enchantment);
    }

    public boolean hasEnchant(Enchantment enchantment) {
        ItemMeta itemMeta = getItemMeta(false);
        return itemMeta != null && itemMeta.hasEnchant(enchantment);
    }

    public boolean hasEnchants() {
        ItemMeta itemMeta = getItemMeta(false);
        return itemMeta != null && itemMeta.hasEnchants();
    }

    public Map<Enchantment, Integer> getEnchants() {
        ItemMeta itemMeta = getItemMeta(false);
        if (itemMeta == null) return null;
        return itemMeta.getEnchants();
    }

    public ItemStackBuilder storedEnchant(Enchantment enchantment) {
        return storedEnchant(enchantment, 1);
    }

    public ItemStackBuilder storedEnchant(Enchantment enchantment, int level) {
        // The typed lookup throws UnsupportedOperationException when the item's meta is not
        // EnchantmentStorageMeta, so this is meant for items whose meta supports stored
        // enchantments.
        EnchantmentStorageMeta itemMeta = getItemMeta(true, EnchantmentStorageMeta.class);
        if (itemMeta != null) itemMeta.addStoredEnchant(enchantment, level, true);
        return this;
    }

    public ItemStackBuilder removeStoredEnchant(Enchantment enchantment) {
        EnchantmentStorageMeta itemMeta = getItemMeta(false, EnchantmentStorageMeta.class);
        if (itemMeta != null) itemMeta.removeStoredEnchant(enchantment);
        return this;
    }

    public boolean hasConflictingStoredEnchant(Enchantment enchantment) {
        EnchantmentStorageMeta itemMeta = getItemMeta(false, EnchantmentStorageMeta.class);
        return itemMeta != null && itemMeta.hasConflictingStoredEnchant(enchantment);
    }

    public boolean hasStoredEnchant(Enchantment enchantment) {
        EnchantmentStorageMeta itemMeta = getItemMeta(false, EnchantmentStorageMeta.class);
        return itemMeta != null && itemMeta.hasStoredEnchant(enchantment);
    }

    public boolean hasStoredEnchants() {
        EnchantmentStorageMeta itemMeta = getItemMeta(false, EnchantmentStorageMeta.class);
        return itemMeta != null && itemMeta.hasStoredEnchants();
    }

    public Map<Enchantment, Integer> getStoredEnchants() {
        EnchantmentStorageMeta itemMeta = getItemMeta(false, EnchantmentStorageMeta.class);
        if (itemMeta == null) return null;
        return itemMeta.getStoredEnchants();
    }

    public ItemStackBuilder potionEffect(PotionEffect potionEffect) {
        PotionMeta pm = getItemMeta(true, PotionMeta.class);
        // Passing true overwrites an existing custom effect of the same type.
        if (pm != null) pm.addCustomEffect(potionEffect, true);
        return this;
    }

    public ItemStackBuilder removePotionEffect(PotionEffectType potionEffectType) {
        PotionMeta pm = getItemMeta(false, PotionMeta.class);
        if (pm != null) pm.removeCustomEffect(potionEffectType);
        return this;
    }

    public ItemStackBuilder clearPotionEffects() {
        PotionMeta potionMeta = getItemMeta(false, PotionMeta.class);
        if (potionMeta != null) potionMeta.clearCustomEffects();
        return this;
    }

    public List<PotionEffect> getPotionEffects() {
        PotionMeta potionMeta = getItemMeta(false, PotionMeta.class);
        // Returns an empty list rather than null when there is no meta, as getItemFlags does with
        // its empty set; the other getters return null in that case.
        if (potionMeta == null) return Collections.emptyList();
        return potionMeta.getCustomEffects();
    }

    public boolean hasPotionEffect(PotionEffectType potionEffectType) {
        PotionMeta potionMeta = getItemMeta(false, PotionMeta.class);
        return potionMeta != null && potionMeta.hasCustomEffect(potionEffectType);
    }

    public boolean hasPotionEffects() {
        PotionMeta pm = getItemMeta(false, PotionMeta.class);
        return pm != null && pm.hasCustomEffects();
    }

    public ItemStackBuilder color(Color color) {
        LeatherArmorMeta im = getItemMeta(true, LeatherArmorMeta.class);
        if (im == null) return null;
        im.setColor(color);
        return this;
    }

    public Color getColor() {
        LeatherArmorMeta im = getItemMeta(false, LeatherArmorMeta.class);
        if (im == null) return null;
        return im.getColor();
    }

    public ItemStackBuilder customData(String key, Object value) {
        ItemMeta im = getItemMeta(true);
        // Writes into the custom data of the cached meta, creating that meta if needed.
        if (im != null) im.getCustomData().set(key, value);
        return this;
    }

    public DataStore getCustomData() {
        ItemMeta im = getItemMeta(false);
        if (im == null) return null;
        return im.getCustomData();
    }

    public ItemStackBuilder itemMeta(ItemMeta itemMeta) {
        // Dropping the cache discards any meta edits not yet built, and the next meta call reloads
        // from the new meta set on the stack.
        itemMetaCache = null;
        itemStack.setItemMeta(itemMeta);
        return this;
    }

    public boolean hasItemMeta() {
        return getItemMeta(false) != null;
    }

    // Returns the cached meta itself, creating it if needed, so changes made to it are applied by
    // build.
    public ItemMeta getItemMeta() {
        return getItemMeta(true);
    }

    public ItemStackBuilder itemFlags(ItemFlag... flags) {
        // Write mode, so adding or removing flags creates meta on a stack that had none.
        getItemMeta(true).addItemFlags(flags);
        return this;
    }

    public ItemStackBuilder removeItemFlags(ItemFlag... flags) {
        getItemMeta(true).removeItemFlags(flags);
        return this;
    }

    public boolean hasItemFlag(ItemFlag flag) {
        ItemMeta im = getItemMeta(false);
        return im != null && im.hasItemFlag(flag);
    }

    public Set<ItemFlag> getItemFlags() {
        ItemMeta im = getItemMeta(false);
        if (im == null) return Collections.emptySet();
        return im.getItemFlags();
    }

    public ItemStackBuilder unbreakable() {
        return unbreakable(true);
    }

    public ItemStackBuilder unbreakable(boolean unbreakable) {
        // Uses the Spigot extension of ItemMeta for the unbreakable flag.
        getItemMeta(true).spigot().setUnbreakable(unbreakable);
        return this;
    }

    public boolean isUnbreakable() {
        ItemMeta im = getItemMeta(false);
        return im != null && im.spigot().isUnbreakable();
    }

    // In read mode, with nothing cached and no meta on the stack, returns null so callers can
    // answer false or null without adding meta; otherwise the stack's meta is loaded into the
    // cache. A null from getItemMeta means the item type takes no meta, and it is reported as
    // UnsupportedOperationException.
    private ItemMeta getItemMeta(boolean write) {
        if (itemMetaCache == null) {
            if (!write && !itemStack.hasItemMeta()) return null;
            itemMetaCache = itemStack.getItemMeta();
            if (itemMetaCache == null) {
                throw new UnsupportedOperationException("Item " + itemStack + " does not support meta!");
            }
        }
        return itemMetaCache;
    }

    // Adds a type check to the lookup above: meta of another class throws
    // UnsupportedOperationException, while a null class skips the check. The unchecked cast relies
    // on the caller's T matching metaClass.
    @SuppressWarnings("unchecked")
    private <T> T getItemMeta(boolean write, Class<? extends ItemMeta> metaClass) {
        ItemMeta itemMeta = getItemMeta(write);
        if (itemMeta == null) return null;
        if (metaClass != null && !metaClass.isAssignableFrom(itemMeta.getClass())) {
            throw new UnsupportedOperationException("Item " + itemStack + " does not support " + metaClass + " meta!");
        }
        return (T) itemMeta;
    }
}
