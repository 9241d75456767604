package io.lorlaria.bukkit.api.effect.entity;

/**
 * Represents the different equipment slots for fake entities.
 */
public enum FakeEntityEquipmentSlot {
    /**
     * Used by HumanFakeEntity equipment access and by BukkitFakeEntity.updateEquipment.
     */
    HELMET,
    CHESTPLATE,
    LEGGINGS,
    BOOTS,
    HAND,
    OFF_HAND
}
