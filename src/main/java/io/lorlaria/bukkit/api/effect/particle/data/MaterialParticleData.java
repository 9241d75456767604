/*
 * Describes particle data by a material, or by a MaterialData whose item type then stands in for
 * the material, and encodes it as a material id plus a durability value. Each constructor sets
 * only one of the two fields and leaves the other null.
 */
package io.lorlaria.bukkit.api.effect.particle.data;

import io.lorlaria.bukkit.api.effect.particle.ParticleData;
import io.lorlaria.bukkit.api.util.BukkitDeprecated;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

/**
 * Particle data based on a material, optionally with its material data.
 */
public class MaterialParticleData implements ParticleData {
    /* Params: */
    private Material material;
    private MaterialData materialData;

    /* Cons: */

    public MaterialParticleData(Material material) {
        this.material = material;
    }

    public MaterialParticleData(MaterialData materialData) {
        this.materialData = materialData;
    }

    /* Getters: */

    public Material getMaterial() {
        if (materialData != null) {
            // MaterialData takes precedence when present, because the MaterialData constructor
            // leaves material null.
            return materialData.getItemType();
        }
        return material;
    }

    public MaterialData getMaterialData() {
        return materialData;
    }

    /* Overrides: */

    @Override
    public int[] getDataArray() {
        // The second element is the durability of an item stack made from the data, or 0 when only
        // a material was given.
        return new int[] {
                BukkitDeprecated.getMaterialId(getMaterial()),
                materialData != null ? materialData.toItemStack().getDurability() : 0
        };
    }

    /* Equality: */

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MaterialParticleData that = (MaterialParticleData) o;
        // Compares the raw fields, so an instance built from a non-null MaterialData never equals
        // one built from the matching Material alone.
        return material == that.material && Objects.equals(materialData, that.materialData);
    }

    @Override
    public int hashCode() {
        int result = material != null ? material.hashCode() : 0;
        result = 31 * result + (materialData != null ? materialData.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MaterialParticleData{" +
                "material=" + material +
                ", materialData=" + materialData +
                '}';
    }
}
