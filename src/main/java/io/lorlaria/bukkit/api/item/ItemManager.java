/*
 * Declares the item services of the API: lock and link flags on stacks, the tracking compass and
 * its handler, and factories for the InternalItemProperties objects that ItemProperties wraps.
 */
package io.lorlaria.bukkit.api.item;

import io.lorlaria.bukkit.api.item.trackingcompass.TrackingCompassHandler;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public interface ItemManager {

    boolean isLocked(ItemStack itemStack);

    ItemStack setLocked(ItemStack itemStack, boolean locked);

    boolean isLinked(ItemStack itemStack);

    ItemStack setLinked(ItemStack itemStack, boolean linked);

    ItemStack getNewTrackingCompass();

    boolean isTrackingCompassEnabled();

    void useTrackingCompass(Plugin plugin, boolean useProtocolLibListener);

    TrackingCompassHandler getTrackingCompassHandler();

    void setTrackingCompassHandler(TrackingCompassHandler trackingCompassHandler);

    ItemProperties.InternalItemProperties getNewInternalItemProperties();

    /**
     * ItemProperties.fromBukkitStack calls this variant when it is asked for mutable properties,
     * and calls the unmodifiable one below otherwise, passing the same stack.
     */
    ItemProperties.InternalItemProperties getModifiableInternalItemProperties(ItemStack itemStack);

    ItemProperties.InternalItemProperties getUnmodifiableInternalItemProperties(ItemStack itemStack);
}
