/*
 * Fake entity built on a Bukkit entity type, with values held by integer index in a data watcher
 * and with equipment updates. The updateDataWatcher overloads cover everything, a single index, or
 * a single index for a chosen set of players.
 */
package io.lorlaria.bukkit.api.effect.entity.defaults;

import io.lorlaria.bukkit.api.effect.entity.FakeEntity;
import io.lorlaria.bukkit.api.effect.entity.FakeEntityEquipmentSlot;

import java.util.Collection;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public interface BukkitFakeEntity extends FakeEntity {

    EntityType getEntityType();

    <T> T getBukkitEntity();

    Object getDataWatcher(int index);

    void setDataWatcher(int index, Object object);

    void updateDataWatcher();

    void updateDataWatcher(int index);

    void updateDataWatcher(int index, Collection<Player> players);

    void updateEquipment(FakeEntityEquipmentSlot equipmentSlot);
}
