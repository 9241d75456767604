/*
 * Shows a line of text as a fake armor stand that displays only its custom name. The constructor
 * configures the stand once, and the text is then read and replaced through that name.
 */
package io.lorlaria.bukkit.effect.entity.defaults;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.api.effect.entity.defaults.HologramFakeEntity;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

public class HBukkitHologramFakeEntity extends HBukkitHologram implements HologramFakeEntity {
    public HBukkitHologramFakeEntity(int entityId, Location location, String text) {
        super(entityId, location, EntityType.ARMOR_STAND);
        // Null text throws a NullPointerException here, before the stand is configured.
        Preconditions.checkNotNull(text);
        ArmorStand armorStand = (ArmorStand) this.getBukkitEntity();
        armorStand.setGravity(false);
        armorStand.setVisible(false);
        armorStand.setCustomNameVisible(true);
        armorStand.setCustomName(text);
        armorStand.setSmall(false);
        armorStand.setBasePlate(false);
        armorStand.setArms(false);
        armorStand.setMarker(true);
    }

    @Override
    public String getText() {
        ArmorStand armorStand = (ArmorStand) this.getBukkitEntity();
        return armorStand.getCustomName();
    }

    @Override
    public void setText(String text) {
        Preconditions.checkNotNull(text);
        ArmorStand armorStand = (ArmorStand) this.getBukkitEntity();
        armorStand.setCustomName(text);
        // Every text change is followed by a data watcher update, so the new name travels the same
        // path as other entity changes.
        this.updateDataWatcher();
    }

    @Override
    public Location transformLocation(Location old) {
        // Works on a clone, so the caller's location is unchanged; for example (10, 64.0, 5) with
        // yaw 90 becomes (10, 63.77, 5) with yaw and pitch 0.
        Location _new = old.clone();
        _new.setYaw(0f);
        _new.setPitch(0f);
        return _new.add(0, -0.23, 0);
    }
}
