/*
 * Listens to incoming use-entity packets and handles those aimed at the fake entities tracked by
 * HBukkitFakeEntityManager, cancelling each match. For a fake entity with no bounding box, an
 * attack is redirected to a real living entity found by ray-tracing from the player's eyes. An
 * interact-at on such an entity becomes a right-click-air PlayerInteractEvent fired on the main
 * thread. Then, for every action except plain INTERACT, the fake entity's interaction handler is
 * told whether the action was an attack.
 */
package io.lorlaria.bukkit.effect.entity;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.injector.server.TemporaryPlayer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.nms.util.BoundingBox;
import io.lorlaria.bukkit.nms.util.RayTraceResult;

import java.util.concurrent.Callable;

import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

public class FakeEntityPacketAdapter extends PacketAdapter {

    private final HBukkitFakeEntityManager fakeEntityManager;

    public FakeEntityPacketAdapter(final HBukkitFakeEntityManager fakeEntityManager) {
        // The adapter is registered at LOW priority for the client USE_ENTITY packet only.
        super(fakeEntityManager.getPlugin(), ListenerPriority.LOW, PacketType.Play.Client.USE_ENTITY);
        this.fakeEntityManager = fakeEntityManager;
    }

    @Override
    @SneakyThrows
    public void onPacketReceiving(final PacketEvent event) {
        // A packet that another listener has already cancelled is left alone.
        if (event.isCancelled()) {
            return;
        }

        if (event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
            final PacketContainer packet = event.getPacket();
            final Player player = event.getPlayer();

            // ProtocolLib temporary players are skipped before any world or location lookup.
            if (player instanceof TemporaryPlayer) {
                return;
            }

            // The first integer field of the packet holds the id of the clicked entity.
            final int entityId = packet.getIntegers().read(0);
            HBukkitFakeEntity fakeEntity = null;

            // The scan runs under the lock the manager exposes for its fake-entity collection, and
            // the first entity with a matching id is used.
            synchronized (fakeEntityManager.getFakeEntitiesLock()) {
                for (final HBukkitFakeEntity otherFakeEntity : fakeEntityManager.getFakeEntities()) {
                    if (otherFakeEntity.getEntityId() == entityId) {
                        fakeEntity = otherFakeEntity;
                        break;
                    }
                }
            }

            if (fakeEntity == null) {
                return;
            }

            // The packet is cancelled by default; only a successful retarget below lets it through
            // again.
            event.setCancelled(true);

            final EnumWrappers.EntityUseAction action = packet.getEntityUseActions().read(0);

            // With no bounding box, an attack or interact-at is treated as passing through the
            // fake entity to whatever lies behind it.
            if (!fakeEntity.hasBoundingBox()) {
                if (action.equals(EnumWrappers.EntityUseAction.ATTACK)) {
                    // Cherche une vraie entité visée à travers la fausse entité, et redirige l'attaque vers elle
                    final Location playerEyes = player.getEyeLocation();
                    final Vector startVector = playerEyes.toVector();
                    final Vector direction = playerEyes.getDirection();
                    final double maxRange = 2.99;

                    // The world's entities belong to the main thread: the search runs there while
                    // this (network) thread waits for it. Every hit overwrites target, so the last
                    // match in iteration order wins, not the nearest.
                    final Callable<Entity> search = () -> {
                        Entity target = null;
                        for (final Entity entity : player.getWorld().getNearbyEntities(player.getLocation(), maxRange, maxRange, maxRange)) {
                            if (entity instanceof LivingEntity && entity != player && !entity.isDead() && entity.getLocation().distance(playerEyes) <= maxRange * maxRange) {
                                final BoundingBox boundingBox = NMS.getEntityAccess().getBoundingBox(entity);
                                final RayTraceResult result = boundingBox.rayTrace(startVector, direction, maxRange);
                                if (result != null) {
                                    target = entity;
                                }
                            }
                        }
                        return target;
                    };
                    // Off the main thread, callSyncMethod queues the search as a main-thread task
                    // and get() blocks until it returns. On the main thread the search runs
                    // directly, because waiting there for a task on the same thread would never
                    // finish.
                    final Entity target = Bukkit.isPrimaryThread() ? search.call() : Bukkit.getScheduler().callSyncMethod(plugin, search).get();

                    if (target != null) {
                        // The deep clone gets the real entity's id, and un-cancelling the event
                        // sends the attack on to the server as if it had been aimed at that
                        // entity.
                        final PacketContainer clonePacket = packet.deepClone();
                        clonePacket.getIntegers().write(0, target.getEntityId());

                        event.setCancelled(false);
                        event.setPacket(clonePacket);
                    }

                } else if (action.equals(EnumWrappers.EntityUseAction.INTERACT_AT)) {
                    // The event is fired from a scheduled main-thread task as an air right-click
                    // with the item in hand and no block or face.
                    Bukkit.getScheduler().runTask(plugin, () -> Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(player,
                        Action.RIGHT_CLICK_AIR, player.getItemInHand(), null, null)));
                }
            }

            // Plain INTERACT ends here, so the handler below runs only for ATTACK and INTERACT_AT.
            if (action.equals(EnumWrappers.EntityUseAction.INTERACT)) {
                return;
            }

            // The handler runs whether or not the attack was retargeted, with the flag set to true
            // for attacks.
            if (fakeEntity.getInteractionHandler() != null) {
                fakeEntity.getInteractionHandler().onInteract(fakeEntity, event.getPlayer(),
                    action.equals(EnumWrappers.EntityUseAction.ATTACK));
            }
        }
    }
}
