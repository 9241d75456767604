/*
 * Shows a player-like NPC to viewers purely through packets. A show sends a scoreboard team, a
 * player info entry built from a game profile, a named spawn, head rotation, metadata and
 * equipment; a hide sends the matching removals. The entity keeps its own equipment map, active
 * states, skin profile and body-alignment flag, and setters that change visible state resend the
 * affected packets to current viewers. Skins arrive either directly or through an asynchronous
 * fetch, and show and teleport send nothing while the fetch is pending. A bat companion spawned at
 * construction is shown only to viewers with protocol version 5 or below.
 */
package io.lorlaria.bukkit.effect.entity.defaults;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.effect.entity.FakeEntity;
import io.lorlaria.bukkit.api.effect.entity.FakeEntityEquipmentSlot;
import io.lorlaria.bukkit.api.effect.entity.defaults.BukkitFakeEntity;
import io.lorlaria.bukkit.api.effect.entity.defaults.HumanFakeEntity;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityHandler;
import io.lorlaria.bukkit.api.effect.entity.handler.FakeEntityVisibilityHandler;
import io.lorlaria.bukkit.api.effect.entity.human.HumanEntityAnimation;
import io.lorlaria.bukkit.api.effect.entity.human.HumanEntityState;
import io.lorlaria.bukkit.api.effect.entity.human.HumanEntityStatus;
import io.lorlaria.bukkit.api.util.Skin;
import io.lorlaria.bukkit.effect.entity.HBukkitFakeEntity;
import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.util.MineSkinFetcher;
import io.lorlaria.core.api.text.ChatColor;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class HBukkitHumanFakeEntity extends HBukkitFakeEntity implements HumanFakeEntity {

    private static final String NPC_NAME_PREFIX = ChatColor.DARK_GRAY + "NPC \u2503 ";

    private final UUID uniqueId;
    private final String name;

    private boolean bodyAlignment = true;
    private Skin skin;
    /**
     * This is the profile last sent to viewers; setSkin replaces it only after building the
     * packets that still refer to the old one.
     */
    private GameProfile gameProfile;
    private final Map<FakeEntityEquipmentSlot, ItemStack> equipment = new HashMap<>();
    /**
     * Encoded into data watcher index 0 of every metadata packet through
     * HumanEntityState.getMasked.
     */
    private final Set<HumanEntityState> activeStates = EnumSet.noneOf(HumanEntityState.class);

    private boolean fetchingSkin = false;
    private BukkitFakeEntity hideEntity;

    public HBukkitHumanFakeEntity(int entityId, Location location) {
        super(entityId, location);
        // All show, teleport, move and hide packets for the NPC come from this handler.
        this.setEntityHandler(new FakeNpcEntityHandler());
        this.uniqueId = new UUID(HAPI.getRandom().nextLong(), 0L);
        // For example, most-significant bits 0x0123456789ABCDEF give
        // "01234567-89ab-cdef-0000-000000000000", which becomes "0123456789" once the dashes are
        // removed and the first 10 characters are kept.
        this.name = this.uniqueId.toString().replace("-", "").substring(0, 10);
        this.gameProfile = new GameProfile(this.uniqueId, this.name);
        this.createHideEntity(location);
    }

    @Override
    public UUID getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public boolean isBodyAlignment() {
        return this.bodyAlignment;
    }

    @Override
    public void setBodyAlignment(boolean bodyAlignment) {
        this.bodyAlignment = bodyAlignment;
        // Enabling plays one main-hand swing at once; disabling sends nothing and only stops the
        // delayed swings in onShow and onTeleport.
        if (bodyAlignment) this.playAnimation(HumanEntityAnimation.SWING_MAIN_HAND);
    }

    @Override
    public void setEquipment(FakeEntityEquipmentSlot slot, ItemStack itemStack) {
        int slotPos = this.getEquipmentSlotPos(slot);
        // An unsupported slot (position -1) or a null item returns before the map changes, so
        // passing null cannot clear a slot.
        if (slotPos == -1) return;
        if (itemStack == null) return;
        // Current viewers get the item right away; viewers shown later get it from the stored map
        // in onShow.
        if (this.getViewers().size() > 0) {
            Object packet = this.getEquipmentPacket(slot, itemStack);
            for (Player viewer : this.getViewers()) {
                NMS.getPlayerAccess().sendPacket(viewer, packet);
            }
        }
        this.equipment.put(slot, itemStack);
    }

    @Override
    public ItemStack getEquipment(FakeEntityEquipmentSlot slot) {
        return this.equipment.get(slot);
    }

    @Override
    public void setSkin(Skin skin) {
        this.skin = skin;

        // New game profile carrying the skin textures
        GameProfile newGameProfile = new GameProfile(uniqueId, this.name);
        newGameProfile.getProperties().get("textures").clear();
        // With a null skin the new profile carries no textures property.
        if (skin != null) {
            newGameProfile.getProperties().put("textures", new Property("textures", skin.getValue(), skin.getSignature()));
        }
        // Without viewers only the stored profile changes, and the next onShow sends it.
        if (this.getViewers().size() > 0) {
            // Built from this.gameProfile, which is still the old profile, so viewers drop the
            // entry they actually hold; this is why the field is replaced only at the end.
            Object playerInfoData = NMS.getProtocolAccess().createPlayerInfoData(this.gameProfile, NPC_NAME_PREFIX + this.name);
            Object removePacket = this.getRemovePlayerInfoPacket(playerInfoData);
            Object destroyPacket = this.getDestroyPacket();
            Object newPlayerInfoData = NMS.getProtocolAccess().createPlayerInfoData(newGameProfile, NPC_NAME_PREFIX + this.name);
            Object addPacket = this.getAddPlayerInfoPacket(newPlayerInfoData);
            Object entitySpawnPacket = this.getNamedEntitySpawnPacket();
            Object headRotationPacket = this.getHeadRotationPacket();
            Object metadataPacket = this.getMetadataPacket();
            for (Player viewer : this.getViewers()) {
                // Remove old skin
                NMS.getPlayerAccess().sendPacket(viewer, removePacket);
                NMS.getPlayerAccess().sendPacket(viewer, destroyPacket);
                // Add new skin
                NMS.getPlayerAccess().sendPacket(viewer, addPacket);
                NMS.getPlayerAccess().sendPacket(viewer, entitySpawnPacket);
                NMS.getPlayerAccess().sendPacket(viewer, headRotationPacket);
                NMS.getPlayerAccess().sendPacket(viewer, metadataPacket);
                // Equipment is re-sent after the destroy and respawn, because those replace the
                // entity the viewer had.
                for (Map.Entry<FakeEntityEquipmentSlot, ItemStack> entry : this.equipment.entrySet()) {
                    NMS.getPlayerAccess().sendPacket(viewer, this.getEquipmentPacket(entry.getKey(), entry.getValue()));
                }
            }
            // Drop the NPC from the tab list once its new skin has been loaded
            HAPI.getServerManager().getExecutorService().schedule(() -> {
                Object newRemovePacket = this.getRemovePlayerInfoPacket(newPlayerInfoData);
                // Viewers are looked up again when the task runs, so this reaches the viewers at
                // that time rather than those of the loop above.
                for (Player viewer : this.getViewers()) {
                    NMS.getPlayerAccess().sendPacket(viewer, newRemovePacket);
                }
            }, 2, TimeUnit.SECONDS);
        }
        this.gameProfile = newGameProfile;
    }

    @Override
    public void setSkin(int mineSkinId) {
        // Set before the fetch starts so that a show during the fetch sends nothing; both
        // callbacks clear it, and on success the skin is applied first.
        this.fetchingSkin = true;
        MineSkinFetcher.fetchSkinFromIdAsync(mineSkinId, new MineSkinFetcher.Callback() {
            @Override
            public void call(Skin skinData) {
                HBukkitHumanFakeEntity.this.setSkin(skinData);
                fetchingSkin = false;
            }

            @Override
            public void failed() {
                fetchingSkin = false;
            }
        });
    }

    @Override
    public void toggleState(HumanEntityState state) {
        // Each call flips one state, so toggling the same state twice restores the original set.
        if (this.activeStates.contains(state)) {
            this.activeStates.remove(state);
        } else {
            this.activeStates.add(state);
        }
        if (this.getViewers().size() > 0) {
            Object metadataPacket = this.getMetadataPacket();
            for (Player viewer : this.getViewers()) {
                NMS.getPlayerAccess().sendPacket(viewer, metadataPacket);
            }
        }
    }

    @Override
    public boolean hasState(HumanEntityState state) {
        return this.activeStates.contains(state);
    }

    @Override
    public void playAnimation(HumanEntityAnimation animation) {
        Object animationPacket = this.getAnimationPacket(animation.getId());
        for (Player viewer : this.getViewers()) {
            NMS.getPlayerAccess().sendPacket(viewer, animationPacket);
        }
    }

    @Override
    public void playStatus(HumanEntityStatus status) {
        // The status id is narrowed to a byte, so ids above 127 wrap to negative values.
        Object statusPacket = NMS.getProtocolAccess().createPlayServerEntityStatusPacket(this.getEntityId(), (byte) status.getId());
        for (Player viewer : this.getViewers()) {
            NMS.getPlayerAccess().sendPacket(viewer, statusPacket);
        }
    }

    @Override
    public void setSleeping(boolean sleeping) {
        // Each call shifts the NPC by 0.3 blocks without checking its current state, so two calls
        // to sleep raise it 0.6; calls must alternate for the NPC to return to its starting
        // height.
        if (sleeping) {
            this.teleport(this.getLocation().clone().add(0, 0.3, 0));
        } else {
            this.playAnimation(HumanEntityAnimation.LEAVE_BED);
            this.teleport(this.getLocation().clone().subtract(0, 0.3, 0));
        }
    }

    private void createHideEntity(Location location) {
        // The bat sits 0.15 above the NPC's spawn point and has its bounding box turned off below.
        this.hideEntity = HAPI.getEffectManager()
                .getFakeEntityManager()
                .spawnBukkitEntity(EntityType.BAT, location.clone().add(0, 0.15, 0));
        this.hideEntity.updateDataWatcher();
        this.hideEntity.setVisibilityHandler(new FakeEntityVisibilityHandler() {
            @Override
            public boolean isVisibleFor(Player otherPlayer) {
                // Both conditions must hold: the NPC must be visible to the player and the
                // player's protocol version must be 5 or below.
                return _isVisibleFor(otherPlayer) && HAPI.getPlayerManager()
                        .getHPlayer(otherPlayer)
                        .getProtocolVersion() <= 5;
            }
        });
        this.hideEntity.setBoundingBox(false);
    }

    /**
     * Lets the anonymous visibility handler in createHideEntity reach this entity's isVisibleFor,
     * which that handler's own method of the same name would otherwise shadow.
     */
    private boolean _isVisibleFor(Player otherPlayer) {
        return this.isVisibleFor(otherPlayer);
    }

    private Object getAddPlayerInfoPacket(Object playerInfoData) {
        return NMS.getProtocolAccess().createPlayServerPlayerInfoPacket("ADD_PLAYER", playerInfoData);
    }

    private Object getRemovePlayerInfoPacket(Object playerInfoData) {
        return NMS.getProtocolAccess().createPlayServerPlayerInfoPacket("REMOVE_PLAYER", playerInfoData);
    }

    private Object getNamedEntitySpawnPacket() {
        Object dataWatcher = NMS.getProtocolAccess().getNewDataWatcher();
        // Each spawn gets a fresh data watcher holding only index 10 set to 127; state flags are
        // sent separately by getMetadataPacket.
        NMS.getProtocolAccess().setDataWatcherObject(dataWatcher, 10, (byte) 127);
        return NMS.getProtocolAccess().createPlayServerNamedEntitySpawnPacket(this.getEntityId(), this.uniqueId, this.getRealLocation(), dataWatcher);
    }

    private Object getMetadataPacket() {
        Object dataWatcher = NMS.getProtocolAccess().getNewDataWatcher();
        // Rebuilt from activeStates on every call, so each metadata packet carries the full
        // current mask rather than a change.
        NMS.getProtocolAccess().setDataWatcherObject(dataWatcher, 0, HumanEntityState.getMasked(this.activeStates));
        return NMS.getProtocolAccess().createPlayServerEntityMetadataPacket(this.getEntityId(), dataWatcher, null);
    }

    private Object getEquipmentPacket(FakeEntityEquipmentSlot slot, ItemStack itemStack) {
        return NMS.getProtocolAccess().createPlayServerEntityEquipmentPacket(this.getEntityId(), this.getEquipmentSlotPos(slot), itemStack);
    }

    private Object getHeadRotationPacket() {
        return NMS.getProtocolAccess().createPlayServerEntityHeadRotationPacket(this.getEntityId(), this.getRealLocation());
    }

    private Object getAttachEntityPacket() {
        return NMS.getProtocolAccess().createPlayServerAttachEntityPacket(this.hideEntity.getEntityId(), this.getEntityId(), false);
    }

    private Object getAnimationPacket(int animationId) {
        return NMS.getProtocolAccess().createPlayServerAnimationPacket(this.getEntityId(), animationId);
    }

    private Object getDestroyPacket() {
        return NMS.getProtocolAccess().createPlayServerEntityDestroyPacket(this.getEntityId());
    }

    private Object getScoreboardTeamPacket(boolean register) {
        String teamName = "þ_" + this.name;
        // Register builds a mode-0 packet with the NPC's name as its only member and "never" among
        // its options; unregister builds a mode-1 packet naming only the team. Both use the same
        // team name, so onHide removes exactly the team onShow created.
        if (register) {
            return NMS.getProtocolAccess().createPlayServerScoreboardTeamPacket(0, teamName, this.name, null, null, null, "never", Collections.singletonList(this.name), 1);
        } else {
            return NMS.getProtocolAccess().createPlayServerScoreboardTeamPacket(1, teamName, null, null, null, null, null, null, null);
        }
    }

    public class FakeNpcEntityHandler extends FakeEntityHandler {
        @Override
        public void onShow(FakeEntity entity, Collection<Player> viewers) {
            // While a skin fetch is pending nothing is sent; when the fetch succeeds, setSkin
            // itself respawns the NPC for the viewers of that moment.
            if (fetchingSkin) return;
            Object scoreboardPacket = getScoreboardTeamPacket(true);
            Object playerInfoData = NMS.getProtocolAccess().createPlayerInfoData(gameProfile, NPC_NAME_PREFIX + name);
            Object addPacket = getAddPlayerInfoPacket(playerInfoData);
            Object entitySpawnPacket = getNamedEntitySpawnPacket();
            Object headRotationPacket = getHeadRotationPacket();
            Object metadataPacket = getMetadataPacket();
            // For each viewer the order is team, player info, spawn, head rotation, metadata; the
            // spawn carries uniqueId, the same UUID as the profile in the info entry sent just
            // before it.
            for (Player viewer : viewers) {
                NMS.getPlayerAccess().sendPacket(viewer, scoreboardPacket);
                NMS.getPlayerAccess().sendPacket(viewer, addPacket);
                NMS.getPlayerAccess().sendPacket(viewer, entitySpawnPacket);
                NMS.getPlayerAccess().sendPacket(viewer, headRotationPacket);
                NMS.getPlayerAccess().sendPacket(viewer, metadataPacket);
            }
            // Equipment goes to all current viewers from getViewers, not only to the viewers
            // passed in, and null entries are skipped.
            for (FakeEntityEquipmentSlot slot : equipment.keySet()) {
                ItemStack itemStack = equipment.get(slot);
                if (itemStack == null) continue;
                Object packet = getEquipmentPacket(slot, equipment.get(slot));
                for (Player viewer : getViewers()) {
                    NMS.getPlayerAccess().sendPacket(viewer, packet);
                }
            }
            if (isBodyAlignment()) {
                // The swing with animation id 0 comes 250 ms after the spawn and goes only to the
                // viewers passed in.
                HAPI.getServerManager().getExecutorService().schedule(() -> {
                    Object animationPacket = getAnimationPacket(0);
                    for (Player viewer : viewers) {
                        NMS.getPlayerAccess().sendPacket(viewer, animationPacket);
                    }
                }, 250, TimeUnit.MILLISECONDS);
            }
            // Drop the NPC from the tab list once its skin has been loaded
            HAPI.getServerManager().getExecutorService().schedule(() -> {
                // playerInfoData is captured from this show, so the later removal names the
                // profile that was actually sent, even if setSkin has replaced it meanwhile.
                Object removePacket = getRemovePlayerInfoPacket(playerInfoData);
                for (Player viewer : getViewers()) {
                    NMS.getPlayerAccess().sendPacket(viewer, removePacket);
                }
            }, 2, TimeUnit.SECONDS);
        }

        @Override
        public void onTeleport(FakeEntity entity, Collection<Player> viewers, Location from) {
            if (fetchingSkin) return;
            // Sends the absolute position from getRealLocation, followed by a head rotation built
            // from the same location.
            Object teleportPacket = NMS.getProtocolAccess().createPlayServerEntityTeleportPacket(getEntityId(), entity.getRealLocation());
            Object headRotationPacket = getHeadRotationPacket();
            for (Player viewer : viewers) {
                NMS.getPlayerAccess().sendPacket(viewer, teleportPacket);
                NMS.getPlayerAccess().sendPacket(viewer, headRotationPacket);
            }
            if (isBodyAlignment()) {
                HAPI.getServerManager().getExecutorService().schedule(() -> {
                    Object animationPacket = getAnimationPacket(0);
                    for (Player viewer : viewers) {
                        NMS.getPlayerAccess().sendPacket(viewer, animationPacket);
                    }
                }, 250, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void onMove(FakeEntity entity, Collection<Player> viewers, Location from) {
            // A null origin falls back to the current position, which makes the relative move zero
            // in length while the look and head rotation are still sent.
            if (from == null) from = entity.getRealLocation();
            Object moveLookPacket = NMS.getProtocolAccess().createPlayServerEntityMoveLookPacket(getEntityId(), from, entity.getRealLocation(), true);
            Object headRotationPacket = getHeadRotationPacket();
            for (Player viewer : viewers) {
                NMS.getPlayerAccess().sendPacket(viewer, moveLookPacket);
                NMS.getPlayerAccess().sendPacket(viewer, headRotationPacket);
            }
        }

        @Override
        public void onHide(FakeEntity entity, Collection<Player> viewers) {
            // Reverses onShow: destroy the entity, remove the player info built from the current
            // profile, then unregister the team. Unlike onShow, this runs even while a skin fetch
            // is pending.
            Object destroyPacket = getDestroyPacket();
            Object playerInfoData = NMS.getProtocolAccess().createPlayerInfoData(gameProfile, NPC_NAME_PREFIX + name);
            Object removePacket = getRemovePlayerInfoPacket(playerInfoData);
            Object scoreboardPacket = getScoreboardTeamPacket(false);
            for (Player viewer : viewers) {
                NMS.getPlayerAccess().sendPacket(viewer, destroyPacket);
                NMS.getPlayerAccess().sendPacket(viewer, removePacket);
                NMS.getPlayerAccess().sendPacket(viewer, scoreboardPacket);
            }
        }
    }
}
