/*
 * Factory for fake entities in which each method takes a spawn location and returns the matching
 * interface. spawnEntity accepts any handler for custom behaviour, while the other methods cover
 * Bukkit entity types, text holograms, item holograms and human figures.
 */
package io.lorlaria.bukkit.api.effect.entity;

import io.lorlaria.bukkit.api.effect.entity.defaults.BukkitFakeEntity;
import io.lorlaria.bukkit.api.effect.entity.defaults.HologramFakeEntity;
import io.lorlaria.bukkit.api.effect.entity.defaults.HumanFakeEntity;
import io.lorlaria.bukkit.api.effect.entity.defaults.ItemHologramFakeEntity;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityHandler;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public interface FakeEntityManager {

    FakeEntity spawnEntity(FakeEntityHandler handler, Location location);

    BukkitFakeEntity spawnBukkitEntity(EntityType type, Location location);

    HologramFakeEntity spawnHologram(Location location, String text);

    /**
     * The size is one of the four Size constants nested in ItemHologramFakeEntity.
     */
    ItemHologramFakeEntity spawnItemHologram(Location location, ItemHologramFakeEntity.Size size, ItemStack item);

    HumanFakeEntity spawnHumanEntity(Location location);

}
