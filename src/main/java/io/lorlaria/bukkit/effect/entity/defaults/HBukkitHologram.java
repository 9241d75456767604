/*
 * Wraps a fake entity together with up to two companion fake entities, a click target and a ride
 * entity, that share its lifecycle: teleport moves them along and remove removes them with it.
 * Setting an interaction handler spawns a size-2 slime just below the entity on first use, and
 * clicks are routed through that slime. Null interaction or visibility handlers are ignored, so
 * once a handler is set it can be replaced but not cleared. After show and teleport, the inner
 * entity handler schedules an attach packet linking the two companions, sent only to viewers whose
 * protocol version is at most 5.
 */
package io.lorlaria.bukkit.effect.entity.defaults;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.effect.entity.FakeEntity;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityInteractionHandler;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityVisibilityHandler;
import io.lorlaria.bukkit.nms.NMS;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;

public abstract class HBukkitHologram extends HBukkitBukkitFakeEntity {
    private HBukkitBukkitFakeEntity clickEntity;
    private HBukkitBukkitFakeEntity rideEntity;

    public HBukkitHologram(int entityId, Location location, EntityType entityType) {
        super(entityId, location, entityType);
    }

    @Override
    public void teleport(Location location) {
        // Companions follow this location. The click slime stays 0.45 below, where it was first
        // spawned.
        super.teleport(location);
        if (clickEntity != null) {
            this.clickEntity.teleport(location.clone().add(0, -0.45, 0));
        }
        if (rideEntity != null) {
            this.rideEntity.teleport(location);
        }
    }

    @Override
    public void setInteractionHandler(FakeEntityInteractionHandler interactionHandler) {
        // A null handler returns before anything changes, leaving any earlier handler and slime in
        // place.
        if (interactionHandler == null) {
            return;
        }
        super.setInteractionHandler(interactionHandler);
        // The slime is spawned once and reused; later calls only re-apply the settings below to
        // it.
        if (this.clickEntity == null) {
            this.clickEntity = (HBukkitBukkitFakeEntity) HAPI.getEffectManager()
                    .getFakeEntityManager()
                    .spawnBukkitEntity(EntityType.SLIME, this.getLocation().clone().add(0, -0.45, 0));
        }
        // The slime takes the visibility handler current at this call, so a later
        // setVisibilityHandler on this entity does not reach it.
        this.clickEntity.setVisibilityHandler(this.getVisibilityHandler());
        this.clickEntity.setInteractionHandler(interactionHandler);
        // Sets bit 5 (value 32) at data watcher index 0; updateDataWatcher is called only after
        // both this flag and the slime size are set.
        this.clickEntity.setDataWatcher(0, (byte) (1 << 5));
        Slime slime = (Slime) this.clickEntity.getBukkitEntity();
        slime.setSize(2);
        this.clickEntity.updateDataWatcher();
    }

    @Override
    public void setVisibilityHandler(FakeEntityVisibilityHandler visibilityHandler) {
        if (visibilityHandler != null) {
            super.setVisibilityHandler(visibilityHandler);
        }
    }

    @Override
    public void remove() {
        // Each companion is null-checked because the click slime exists only after a non-null
        // interaction handler has been set.
        super.remove();
        if (this.clickEntity != null) {
            this.clickEntity.remove();
        }
        if (this.rideEntity != null) {
            this.rideEntity.remove();
        }
    }

    private boolean _isVisibleFor(Player player) {
        return this.isVisibleFor(player);
    }

    private class FakeHologramEntityHandler extends HBukkitBukkitFakeEntity.FakeBukkitLivingEntityHandler {
        @Override
        public void onShow(FakeEntity entity, Collection<Player> viewers) {
            super.onShow(entity, viewers);
            this.updateAttachment(viewers);
        }

        @Override
        public void onTeleport(FakeEntity entity, Collection<Player> viewers, Location from) {
            super.onTeleport(entity, viewers, from);
            this.updateAttachment(viewers);
        }

        @Override
        public void onMove(FakeEntity entity, Collection<Player> viewers, Location from) {
            super.onMove(entity, viewers, from);
        }

        @Override
        public void onHide(FakeEntity entity, Collection<Player> viewers) {
            super.onHide(entity, viewers);
        }

        private void updateAttachment(Collection<Player> viewers) {
            // Runs 25 ms after the show or teleport packets and reads both companions' entity ids
            // at that moment, iterating the viewers collection that was passed in.
            HAPI.getServerManager().getExecutorService().schedule(() -> {
                Object attachPacket = NMS.getProtocolAccess()
                        .createPlayServerAttachEntityPacket(clickEntity.getEntityId(), rideEntity.getEntityId(), false);
                for (Player viewer : viewers) {
                    // Viewers above protocol version 5 receive nothing from this method.
                    if (HAPI.getPlayerManager().getHPlayer(viewer).getProtocolVersion() <= 5) {
                        NMS.getPlayerAccess().sendPacket(viewer, attachPacket);
                    }
                }
            }, 25, TimeUnit.MILLISECONDS);
        }
    }
}
