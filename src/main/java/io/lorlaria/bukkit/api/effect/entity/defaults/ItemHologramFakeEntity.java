/*
 * Fake entity showing an item at a scale, with a rotation and a rotation offset held as vectors.
 */
package io.lorlaria.bukkit.api.effect.entity.defaults;

import io.lorlaria.bukkit.api.effect.entity.FakeEntity;

import org.bukkit.util.Vector;

public interface ItemHologramFakeEntity extends FakeEntity {

    double getScale();

    Vector getRotationOffset();

    void setRotationOffset(double x, double y, double z);

    Vector getRotation();

    void setRotation(double x, double y, double z);

    void rotate(double x, double y, double z);

    /**
     * Declared apart from the rotation setters, so callers may need it after changing the
     * rotation.
     */
    void updateRotation();

    /**
     * Four fixed presets, chosen at spawn time through FakeEntityManager.
     */
    enum Size {
        NORMAL,
        MEDIUM,
        HALF,
        SMALL
    }

}
