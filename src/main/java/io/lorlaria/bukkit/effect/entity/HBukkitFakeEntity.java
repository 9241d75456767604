/*
 * Holds the server-side state of one fake entity: its id, its positions, its viewers, its lifetime
 * counters, and the handlers and tickers that other code plugs in. Position changes only update
 * fields and set the locationUpdated and needToMove flags; nothing here sends packets. Each
 * position passes through transformLocation, which is the identity here, and getRealLocation
 * returns the transformed result. An entity is alive until remove() is called or, when
 * maxLivingTicks is above zero, until livingTicks reaches it.
 */
package io.lorlaria.bukkit.effect.entity;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.api.effect.entity.FakeEntity;
import io.lorlaria.bukkit.api.effect.entity.FakeEntityEquipmentSlot;
import io.lorlaria.bukkit.api.effect.entity.FakeEntityTicker;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityHandler;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityInteractionHandler;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityMoveHandler;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityVisibilityHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class HBukkitFakeEntity implements FakeEntity {

    private final int entityId;
    private final HBukkitFakeEntityTrackerProperties trackerProperties = new HBukkitFakeEntityTrackerProperties();
    /**
     * These are the players currently shown the entity; updateDisplayFor acts only for them.
     */
    private final Set<Player> viewers = new HashSet<>();
    private FakeEntityHandler entityHandler;
    private FakeEntityInteractionHandler interactionHandler;
    private FakeEntityVisibilityHandler visibilityHandler;
    private FakeEntityMoveHandler moveHandler;
    /**
     * The list is null while no ticker is registered: the first addTicker creates it, and removing
     * the last ticker sets it back to null.
     */
    private List<FakeEntityTicker> entityTickers;
    public int livingTicks;
    /**
     * A value of 0 means the entity never expires by age; see isAlive.
     */
    public int maxLivingTicks;
    private Location location;
    /**
     * The constructors set it to the starting location, and nothing else in this class changes it.
     */
    public Location prevLocation;
    /**
     * This is the position after transformLocation and the one that equality checks and moves work
     * from.
     */
    public Location transformedLocation;
    /**
     * It defaults to true, and FakeEntityPacketAdapter reads it to decide whether clicks pass
     * through the entity.
     */
    boolean boundingBox = true;
    /**
     * It is set whenever the transformed position changes and is never cleared in this class.
     */
    public boolean locationUpdated;
    /**
     * It is set when a change counts as a short step rather than a jump, and it is also never
     * cleared here.
     */
    public boolean needToMove;
    private boolean alive = true;

    public HBukkitFakeEntity(final int entityId, final Location location) {
        this.entityId = entityId;

        // A null start location leaves location, prevLocation and transformedLocation null until
        // the first teleport.
        if (location != null) {
            this.prevLocation = location;
            teleport(location);
        }
    }

    public HBukkitFakeEntity(final int entityId, final FakeEntityHandler entityHandler, final Location location) {
        this.entityId = entityId;
        this.entityHandler = entityHandler;

        if (location != null) {
            this.prevLocation = location;
            teleport(location);
        }
    }

    @Override
    public int getEntityId() {
        return entityId;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public Location getRealLocation() {
        return transformedLocation;
    }

    @Override
    public void teleport(final Location location) {
        final Location transformedLocation = transformLocation(location);
        // A move to an equal transformed position is ignored, so teleporting to the current spot
        // raises no flag. The stored Locations are clones, so later edits to the caller's object
        // do not move the entity.
        if (!transformedLocation.equals(this.transformedLocation)) {
            this.location = location.clone();
            this.transformedLocation = transformedLocation.clone();
            locationUpdated = true;
        }
    }

    @Override
    public void move(final Vector vector, final float yaw, final float pitch) {
        // The offset is added to the transformed position, so moving by (1,0,0) from (10,64,10)
        // gives (11,64,10), with the given yaw and pitch.
        final Location newLocation = this.transformedLocation.clone().add(vector);
        newLocation.setYaw(yaw);
        newLocation.setPitch(pitch);

        // A step longer than 7 blocks falls back to teleport, which does not set needToMove; a
        // vector of (8,0,0), for example, teleports.
        if (newLocation.distance(this.transformedLocation) > 7) {
            System.out.println("DEBUG / WARNING - Moving an entity to more than 8 blocks!");
            teleport(newLocation);
            return;
        }

        final Location transformedLocation = transformLocation(newLocation);
        if (!transformedLocation.equals(this.transformedLocation)) {
            this.location = newLocation.clone();
            this.transformedLocation = transformedLocation;
            locationUpdated = true;
            this.needToMove = true;
        }
    }

    @Override
    public void move(final Location location) {
        final Location previous = this.transformedLocation;
        teleport(location);
        // Measured against the transformed location held before the teleport, and 16 is 4 blocks
        // squared. With no previous location, or another world, needToMove is left unset.
        if (previous != null && previous.getWorld() == location.getWorld()
                && location.distanceSquared(previous) <= 16) {
            this.needToMove = true;
        } else {
            System.out.println("DEBUG / WARNING - Moving an entity to more than 4 blocks!");
        }
    }

    @Override
    public int getLivingTicks() {
        return livingTicks;
    }

    @Override
    public int getMaxLivingTicks() {
        return maxLivingTicks;
    }

    @Override
    public void setMaxLivingTicks(final int maxLivingTicks) {
        Preconditions.checkArgument(maxLivingTicks >= 0, "maxLivingTicks >= 0");
        this.maxLivingTicks = maxLivingTicks;
    }

    @Override
    public void setBoundingBox(final boolean boundingBox) {
        this.boundingBox = boundingBox;
    }

    @Override
    public boolean hasBoundingBox() {
        return boundingBox;
    }

    @Override
    public boolean isAlive() {
        // For example, with maxLivingTicks at 100 the entity is alive at 99 ticks and dead at 100;
        // with 0 it never expires by age.
        return (maxLivingTicks == 0 || livingTicks < maxLivingTicks) && alive;
    }

    @Override
    public void remove() {
        // This only marks the entity dead; nothing is sent or unregistered here.
        this.alive = false;
    }

    public FakeEntityHandler getEntityHandler() {
        return entityHandler;
    }

    public void setEntityHandler(final FakeEntityHandler entityHandler) {
        this.entityHandler = entityHandler;
    }

    @Override
    public void addTicker(final FakeEntityTicker ticker) {
        Preconditions.checkNotNull(ticker);

        if (entityTickers == null) {
            entityTickers = new ArrayList<>(1);
        }

        entityTickers.add(ticker);
    }

    @Override
    public boolean removeTicker(final FakeEntityTicker ticker) {
        Preconditions.checkNotNull(ticker);
        try {
            // It returns false when no list exists, and the finally block resets an emptied list
            // to null, keeping the rule that the list is null when there are no tickers.
            return entityTickers != null && entityTickers.remove(ticker);
        } finally {
            if (entityTickers != null && entityTickers.isEmpty()) {
                entityTickers = null;
            }
        }
    }

    /**
     * This returns null when no ticker is registered.
     */
    public List<FakeEntityTicker> getTickers() {
        return entityTickers;
    }

    public FakeEntityInteractionHandler getInteractionHandler() {
        return interactionHandler;
    }

    @Override
    public void setInteractionHandler(final FakeEntityInteractionHandler interactionHandler) {
        this.interactionHandler = interactionHandler;
    }

    public FakeEntityVisibilityHandler getVisibilityHandler() {
        return visibilityHandler;
    }

    @Override
    public void setVisibilityHandler(final FakeEntityVisibilityHandler visibilityHandler) {
        this.visibilityHandler = visibilityHandler;
    }

    @Override
    public FakeEntityMoveHandler getMoveHandler() {
        return moveHandler;
    }

    @Override
    public void setMoveHandler(final FakeEntityMoveHandler moveHandler) {
        this.moveHandler = moveHandler;
    }

    @Override
    public boolean isVisibleFor(final Player player) {
        // With no visibility handler, the entity is visible to every player.
        return visibilityHandler == null || visibilityHandler.isVisibleFor(player);
    }

    @Override
    public void updateDisplayFor(final Player player) {
        // Only a current viewer has a display to resend: the spawn packets replace the entity on
        // its client.
        if (entityHandler != null && viewers.contains(player)) {
            entityHandler.onShow(this, Collections.singletonList(player));
        }
    }

    @Override
    public HBukkitFakeEntityTrackerProperties getTrackerProperties() {
        return trackerProperties;
    }

    public Collection<Player> getViewers() {
        return viewers;
    }

    /**
     * It returns its argument unchanged; it is public and non-final, so a subclass can override it
     * to shift the position used for clients.
     */
    public Location transformLocation(final Location old) {
        return old;
    }

    /**
     * Retourne la position du slot pour une fausse entité.
     * @param slot Le slot
     * @return La position du slot, ou -1 si inconnu
     */
    protected int getEquipmentSlotPos(final FakeEntityEquipmentSlot slot) {
        // A null slot throws NullPointerException at the switch; each listed slot maps to a fixed
        // index, such as HAND to 0 and OFF_HAND to 5.
        switch (slot) {
            case HELMET:
                return 4;
            case CHESTPLATE:
                return 3;
            case LEGGINGS:
                return 2;
            case BOOTS:
                return 1;
            case HAND:
                return 0;
            case OFF_HAND:
                return 5;
        }

        return -1;
    }
}
