/*
 * Describes an item by material, material data, durability, amount and an enchanted flag, as a
 * fluent wrapper that forwards every call to an InternalItemProperties. The backing object comes
 * from the item manager when HAPI reports an implementation. Otherwise it comes from a field-only
 * fallback that can turn itself into an ItemStack. Factory methods build instances from a
 * "material:data" string or from an existing Bukkit stack, and clone wraps a clone of the backing
 * object in a new wrapper.
 */
package io.lorlaria.bukkit.api.item;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.api.HAPI;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;

@SuppressWarnings("WeakerAccess")
public class ItemProperties implements Cloneable {

    private final InternalItemProperties internal;

    public ItemProperties(Material material) {
        // Setting the material through the checked setter rejects null before the backing object
        // sees it.
        this.internal = getInternalItemProperties();
        setMaterial(material);
    }

    public ItemProperties(MaterialData materialData) {
        this.internal = getInternalItemProperties();
        setMaterialData(materialData);
    }

    /**
     * Takes the backing object as given, with no checks; fromBukkitStack and clone use it.
     */
    private ItemProperties(InternalItemProperties internal) {
        this.internal = internal;
    }

    public static ItemProperties fromMaterialString(String materialString) {
        // Splits on ':', so "WOOL:14" gives material WOOL with durability 14, and a bare "WOOL"
        // gives durability 0; any parts after the second are ignored.
        String[] data = materialString.split(":");
        Material material;
        try {
            // A name that matches no Material falls back to STONE instead of failing, while a
            // non-numeric data part still throws NumberFormatException from Short.valueOf.
            material = Material.valueOf(data[0].toUpperCase());
        } catch (IllegalArgumentException e) {
            material = Material.STONE;
        }
        short materialData = data.length >= 2 ? Short.valueOf(data[1]) : 0;
        ItemProperties prop = new ItemProperties(material);
        prop.setDurability(materialData);
        return prop;
    }

    public static ItemProperties fromBukkitStack(ItemStack is) {
        return fromBukkitStack(is, false);
    }

    public static ItemProperties fromBukkitStack(ItemStack is, boolean mutable) {
        // Needs an implemented HAPI, since it asks the item manager directly instead of going
        // through the fallback.
        if (mutable)
            return new ItemProperties(HAPI.getItemManager().getModifiableInternalItemProperties(is));
        else
            return new ItemProperties(HAPI.getItemManager().getUnmodifiableInternalItemProperties(is));
    }

    public Material getMaterial() {
        return internal.getMaterial();
    }

    public ItemProperties setMaterial(Material material) {
        Preconditions.checkNotNull(material);
        internal.setMaterial(material);
        return this;
    }

    public MaterialData getMaterialData() {
        return internal.getMaterialData();
    }

    public ItemProperties setMaterialData(MaterialData materialData) {
        Preconditions.checkNotNull(materialData);
        internal.setMaterialData(materialData);
        return this;
    }

    public short getDurability() {
        return internal.getDurability();
    }

    public ItemProperties setDurability(short durability) {
        internal.setDurability(durability);
        return this;
    }

    @SuppressWarnings("unused")
    public int getAmount() {
        return internal.getAmount();
    }

    public ItemProperties setAmount(int amount) {
        internal.setAmount(amount);
        return this;
    }

    public boolean isEnchanted() {
        return internal.isEnchanted();
    }

    public ItemProperties setEnchanted(boolean enchanted) {
        internal.setEnchanted(enchanted);
        return this;
    }

    public ItemStack getItemStackRepresentation() {
        return internal.getItemStackRepresentation();
    }

    /**
     * Lets callers tell whether the manager's implementation or the built-in fallback backs this
     * wrapper.
     */
    public Class<? extends InternalItemProperties> getInternalClass() {
        return internal.getClass();
    }

    @SuppressWarnings({"CloneDoesntCallSuperClone", "CloneDoesntDeclareCloneNotSupportedException"})
    @Override
    public ItemProperties clone() {
        return new ItemProperties(internal.clone());
    }

    /**
     * Prefers the item manager's properties when HAPI is implemented. The fallback below only
     * stores fields, cannot hold enchantments and builds a plain ItemStack on request.
     */
    private static InternalItemProperties getInternalItemProperties() {
        if (HAPI.isImplemented()) {
            return HAPI.getItemManager().getNewInternalItemProperties();
        }
        return new InternalItemProperties() {

            Material material;
            MaterialData materialData;
            short durability;
            int amount;

            @Override
            public Material getMaterial() {
                return material;
            }

            @Override
            public void setMaterial(Material material) {
                this.material = material;
                // Clearing the data makes getItemStackRepresentation build from the bare material,
                // so data left over from the old material is not reused.
                this.materialData = null;
            }

            @Override
            public MaterialData getMaterialData() {
                return materialData;
            }

            @Override
            public void setMaterialData(MaterialData materialData) {
                this.materialData = materialData;
                // Material and durability are derived from the data, so a MaterialData with data
                // byte 3 leaves durability at 3 until setDurability overrides it.
                material = materialData.getItemType();
                durability = (short) materialData.getData();
            }

            @Override
            public short getDurability() {
                return durability;
            }

            @Override
            public void setDurability(short durability) {
                this.durability = durability;
            }

            @Override
            public int getAmount() {
                return amount;
            }

            @Override
            public void setAmount(int amount) {
                this.amount = amount;
            }

            @Override
            public boolean isEnchanted() {
                // Always false here, since this fallback ignores setEnchanted.
                return false;
            }

            @Override
            public void setEnchanted(boolean enchanted) {
                // We can't modify this
            }

            @Override
            public ItemStack getItemStackRepresentation() {
                ItemStack itemStack;
                if (materialData == null)
                    itemStack = new ItemStack(material);
                else
                    itemStack = materialData.toItemStack();
                // Amount and durability are applied after construction, so they win over whatever
                // the material or material data put on the new stack.
                itemStack.setAmount(amount);
                itemStack.setDurability(durability);
                return itemStack;
            }

            @Override
            public InternalItemProperties clone() {
                try {
                    // InternalItemProperties extends Cloneable, so Object.clone succeeds and gives
                    // a field-by-field copy; the catch only satisfies the checked exception.
                    final InternalItemProperties copy = (InternalItemProperties) super.clone();
                    // The material data is deep-copied so the two copies never share it.
                    if (materialData != null) {
                        copy.setMaterialData(materialData.clone());
                        // setMaterialData on the copy resets durability from the data byte, so the
                        // source's durability is written back afterwards.
                        copy.setDurability(durability);
                    }
                    return copy;
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }


    public interface InternalItemProperties extends Cloneable {

        Material getMaterial();

        void setMaterial(Material material);

        MaterialData getMaterialData();

        void setMaterialData(MaterialData materialData);

        short getDurability();

        void setDurability(short durability);

        int getAmount();

        void setAmount(int amount);

        boolean isEnchanted();

        void setEnchanted(boolean enchanted);

        ItemStack getItemStackRepresentation();

        InternalItemProperties clone();
    }
}
