/*
 * Makes a fake entity from a real Bukkit entity instance that NMS creates from an EntityType. The
 * instance's data watcher is the source of every metadata packet. The inner handler sends spawn,
 * equipment, teleport and destroy packets to viewers. Metadata changes are either sent at once
 * through setDataWatcher, or queued through updateDataWatcher and sent in one packet by
 * sendDataWatcher. The manager calls sendDataWatcher on registration and on every non-late tick.
 */
package io.lorlaria.bukkit.effect.entity.defaults;

import io.lorlaria.bukkit.api.effect.entity.FakeEntity;
import io.lorlaria.bukkit.api.effect.entity.FakeEntityEquipmentSlot;
import io.lorlaria.bukkit.api.effect.entity.defaults.BukkitFakeEntity;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityHandler;
import io.lorlaria.bukkit.effect.entity.HBukkitFakeEntity;
import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.nms.NMSVersion;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class HBukkitBukkitFakeEntity extends HBukkitFakeEntity implements BukkitFakeEntity {
    private final EntityType entityType;
    private final Entity bukkitEntity;
    /**
     * Decides which spawn packet onShow builds: a living-entity packet or a plain entity packet.
     */
    private final boolean living;

    private final Object dataWatcher;
    /**
     * Indexes queued for the next sendDataWatcher. An empty set means the whole data watcher is
     * sent.
     */
    private final Set<Integer> dataWatcherUpdateIndex = new HashSet<>();
    /**
     * Players, by UUID, who should receive the queued update. An empty set means every viewer
     * receives it.
     */
    private final Set<UUID> dataWatcherUpdateViewers = new HashSet<>();
    /**
     * Created lazily. It remembers every slot ever updated so that onShow can resend all of them
     * to new viewers.
     */
    private Set<FakeEntityEquipmentSlot> equipmentSlots;

    /**
     * Pending-update state: 0 nothing queued, 1 indexes for selected viewers, 2 indexes for all
     * viewers, 3 full metadata for all viewers.
     */
    private int dataWatcherUpdated;

    protected boolean fixBrightness;

    public HBukkitBukkitFakeEntity(int entityId, Location location, EntityType entityType) {
        super(entityId, location);

        this.entityType = entityType;
        this.living = entityType.isAlive();

        // Spawn, move and destroy for this entity go through the inner handler, which needs the
        // fields below.
        setEntityHandler(new FakeBukkitLivingEntityHandler());
        bukkitEntity = NMS.getEntityAccess().createEntityInstance(entityType);
        // Read from the instance's own data watcher, so changes made through getBukkitEntity and
        // through setDataWatcher land in the same object.
        dataWatcher = NMS.getProtocolAccess().getEntityDataWatcher(bukkitEntity);
    }

    @Override
    public EntityType getEntityType() {
        return entityType;
    }

    @Override
    public <T> T getBukkitEntity() {
        return (T) bukkitEntity;
    }

    @Override
    public Object getDataWatcher(int i) {
        return NMS.getProtocolAccess().getDataWatcherObject(dataWatcher, i);
    }

    @Override
    public void setDataWatcher(int i, Object value) {
        NMS.getProtocolAccess().setDataWatcherObject(dataWatcher, i, value);

        // Sends the changed index right away to current viewers, without going through the queue.
        if (getViewers().size() > 0) {
            Object packet = NMS.getProtocolAccess().createPlayServerEntityMetadataPacket(getEntityId(), dataWatcher, Collections.singleton(i));
            for (Player player : getViewers())
                NMS.getPlayerAccess().sendPacket(player, packet);
        }
    }

    @Override
    public void updateDataWatcher() {
        updateDataWatcher0(null, null);
    }

    @Override
    public void updateDataWatcher(int id) {
        updateDataWatcher0(id, null);
    }

    @Override
    public void updateDataWatcher(int id, Collection<Player> viewers) {
        updateDataWatcher0(id, viewers);
    }

    /**
     * A wider request overrides a narrower one. State 3 ignores everything, and state 2 only adds
     * the index of indexed requests. In state 1, indexes and viewers accumulate, so every collected index
     * reaches every collected viewer.
     */
    public void updateDataWatcher0(Integer id, Collection<Player> viewers) {
        // A queued full update already covers any index or viewer request.
        if (dataWatcherUpdated == 3)
            return;

        if (id != null) {
            // The index is recorded first, so in state 2 it is still added before returning. For
            // example, (5,[A]) then (7,[B]) gives indexes {5,7}, viewers {A,B}, state 1. A
            // following (9) gives {5,7,9}, clears the viewers, and sets state 2.
            dataWatcherUpdateIndex.add(id);

            if (dataWatcherUpdated == 2)
                return;

            if (viewers != null) {
                for (Player player : viewers)
                    dataWatcherUpdateViewers.add(player.getUniqueId());

                dataWatcherUpdated = 1;
            } else {
                dataWatcherUpdateViewers.clear();

                dataWatcherUpdated = 2;
            }
        } else {
            // Clearing both sets makes the packet carry the full data watcher and go to every
            // viewer.
            dataWatcherUpdateIndex.clear();
            dataWatcherUpdateViewers.clear();

            dataWatcherUpdated = 3;
        }
    }

    public void sendDataWatcher() {
        if (dataWatcherUpdated == 0)
            return;

        // Resets the state even when nothing is sent, so updates queued while there are no viewers
        // are dropped.
        dataWatcherUpdated = 0;

        if (getViewers().size() > 0) {
            // The packet is built once and shared by every recipient; null asks for the full data
            // watcher.
            Object packet = NMS.getProtocolAccess().createPlayServerEntityMetadataPacket(getEntityId(), dataWatcher, dataWatcherUpdateIndex.isEmpty() ? null : dataWatcherUpdateIndex);

            if (fixBrightness && !NMS.getVersion().isAboveOrEqual(NMSVersion.MC1_9))
                NMS.getProtocolAccess().fixEntityMetadataBrightness(packet);

            for (Player player : getViewers()) {
                // An empty viewer set means everyone; otherwise only the queued UUIDs receive the
                // packet.
                if (!dataWatcherUpdateViewers.isEmpty() && !dataWatcherUpdateViewers.contains(player.getUniqueId()))
                    continue;

                NMS.getPlayerAccess().sendPacket(player, packet);
            }
        }

        // Cleared after sending, so the next tick starts with nothing queued.
        dataWatcherUpdateIndex.clear();
        dataWatcherUpdateViewers.clear();
    }

    @Override
    public void updateEquipment(FakeEntityEquipmentSlot slot) {
        if (equipmentSlots == null)
            equipmentSlots = EnumSet.noneOf(FakeEntityEquipmentSlot.class);

        equipmentSlots.add(slot);

        if (getViewers().size() > 0) {
            Object packet = getEquipmentPacket(slot);

            // No packet is possible when the slot has no position or no item, and then nothing is
            // sent. The slot still stays recorded.
            if (packet == null)
                return;

            for (Player player : getViewers())
                NMS.getPlayerAccess().sendPacket(player, packet);
        }
    }

    private Object getEquipmentPacket(FakeEntityEquipmentSlot slot) {
        int slotPos = getEquipmentSlotPos(slot);

        if (slotPos == -1)
            return null;

        ItemStack is = getEquipmentItemStack(slot);

        if (is == null)
            return null;

        return NMS.getProtocolAccess().createPlayServerEntityEquipmentPacket(getEntityId(), slotPos, is);
    }

    private ItemStack getEquipmentItemStack(FakeEntityEquipmentSlot slot) {
        // Only armor stands supply equipment items. Other entity types return null, so they never
        // produce an equipment packet.
        if (bukkitEntity instanceof ArmorStand) {
            ArmorStand e = (ArmorStand) bukkitEntity;

            switch (slot) {
                case HELMET:
                    return e.getHelmet();
                case CHESTPLATE:
                    return e.getChestplate();
                case LEGGINGS:
                    return e.getLeggings();
                case BOOTS:
                    return e.getBoots();
                case HAND:
                    return e.getItemInHand();
                default:
                    break;
            }
        }

        return null;
    }

    public class FakeBukkitLivingEntityHandler extends FakeEntityHandler {
        @Override
        public void onShow(FakeEntity entity, Collection<Player> viewers) {
            Object spawnPacket;

            // A living spawn packet is built from the entity instance. Others are built from the
            // entity type alone.
            if (living)
                spawnPacket = NMS.getProtocolAccess().createPlayServerSpawnEntityLivingPacket(HBukkitBukkitFakeEntity.this.getEntityId(), entity.getRealLocation(), bukkitEntity);
            else
                spawnPacket = NMS.getProtocolAccess().createPlayServerSpawnEntityPacket(HBukkitBukkitFakeEntity.this.getEntityId(), entity.getRealLocation(), entityType);
            for (Player player : viewers)
                NMS.getPlayerAccess().sendPacket(player, spawnPacket);

            if (equipmentSlots != null) {
                for (FakeEntityEquipmentSlot slot : equipmentSlots) {
                    Object packet = getEquipmentPacket(slot);

                    if (packet == null)
                        continue;

                    // Goes to every current viewer, not only the ones in the argument. The manager
                    // adds a player to the viewer set before calling onShow, so the new viewer is
                    // included.
                    for (Player player : HBukkitBukkitFakeEntity.this.getViewers())
                        NMS.getPlayerAccess().sendPacket(player, packet);
                }
            }

            // Queues index 0 for the new viewers only, which puts the state at 1. The next
            // sendDataWatcher sends it.
            if (fixBrightness && !NMS.getVersion().equals(NMSVersion.MC1_8))
                HBukkitBukkitFakeEntity.this.updateDataWatcher(0, viewers);
        }

        @Override
        public void onTeleport(FakeEntity entity, Collection<Player> viewers, Location from) {
            Object movePacket = NMS.getProtocolAccess().createPlayServerEntityTeleportPacket(HBukkitBukkitFakeEntity.this.getEntityId(), entity.getRealLocation());
            for (Player player : viewers)
                NMS.getPlayerAccess().sendPacket(player, movePacket);
        }

        @Override
        public void onMove(FakeEntity entity, Collection<Player> viewers, Location from) {
            // Moves are always sent as absolute teleports, so the from location is unused.
            onTeleport(entity, viewers, from);
        }

        @Override
        public void onHide(FakeEntity entity, Collection<Player> viewers) {
            // Uses the same entity id as the spawn packet, so the client removes the entity it was
            // shown.
            Object packet = NMS.getProtocolAccess().createPlayServerEntityDestroyPacket(entity.getEntityId());
            for (Player player : viewers)
                NMS.getPlayerAccess().sendPacket(player, packet);
        }
    }
}
