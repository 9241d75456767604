/*
 * MaterialData for the skull item, whose data byte selects the kind of skull and defaults to
 * skeleton.
 */
package io.lorlaria.bukkit.api.material;

import io.lorlaria.bukkit.api.util.BukkitDeprecated;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class SkullItem extends MaterialData {

    public SkullItem(){
        this(Type.SKELETON);
    }

    public SkullItem(Type type){
        super(Material.SKULL_ITEM);
        // The data byte is the enum ordinal; for example, PLAYER gives 3. Reordering Type
        // therefore changes which skull is produced.
        BukkitDeprecated.setMaterialData(this, (byte)type.ordinal());
    }

    public enum Type{
        SKELETON,
        WITHER_SKELETON,
        ZOMBIE,
        PLAYER,
        CREEPER,
        ENDER_DRAGON
    }
}
