/*
 * World border interface with a centre, a radius and damage and warning settings. It also has a
 * test for whether a Location lies inside.
 */
package io.lorlaria.bukkit.api.world;

import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public interface HWorldBorder {

    Vector getCenter();

    /**
     * Only the Location's coordinates matter for the centre, which is read back as a Vector.
     */
    void setCenter(Location location);

    void setCenter(double centerX, double centerZ);

    double getRadius();

    void setRadius(double radius);

    /**
     * Unlike setRadius, takes a duration as an amount plus a TimeUnit, as in toRadius(50, 30,
     * TimeUnit.SECONDS).
     */
    void toRadius(double radius, long time, TimeUnit unit);

    double getDamageAmount();

    void setDamageAmount(double damageAmount);

    double getDamageBuffer();

    void setDamageBuffer(double damageBuffer);

    int getWarningDistance();

    void setWarningDistance(int warningDistance);

    int getWarningTime();

    void setWarningTime(int warningTime);

    boolean isInBorder(Location location);
}
