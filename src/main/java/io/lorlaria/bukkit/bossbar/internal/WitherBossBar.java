/*
 * Shows a boss bar to one player by sending packets about a wither entity that exists only on that
 * client, with every packet built through the NMS wrappers. The bar's state lives in the entity's
 * data watcher: setText and setProgress rewrite watcher entries, and updateToPlayer sends the
 * metadata followed by a teleport to a point in front of the player. show spawns the entity and
 * then updates it, and hide sends a destroy packet. The constructor registers the bar with the
 * player's HBukkitPlayer and destroy removes it. Color, style and flags are passed as null or
 * empty and are not overridden here, so they change nothing on screen.
 */
package io.lorlaria.bukkit.bossbar.internal;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.bossbar.BossBar;
import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.core.api.i18n.type.I18nStringMessageType;

import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class WitherBossBar extends InternalBossBar {

	private Entity entity;
	private Object dataWatcher;
	/**
	 * Taken from HAPI's utils and final, so the spawn, metadata, teleport and destroy packets all
	 * address the same client-side entity.
	 */
	private final int entityId;

	public WitherBossBar(BossBar parentBossBar, Player player, I18nStringMessageType text, float progress, boolean visible) {
		super(parentBossBar, player, text, progress, null, null, new HashSet<>(), visible);

		this.entity = NMS.getEntityAccess().createEntityInstance(EntityType.WITHER);
		this.dataWatcher = NMS.getProtocolAccess().getEntityDataWatcher(this.entity);
		this.entityId = HAPI.getUtils().getNextEntityId();

		// The watcher is filled before any packet is sent, because the spawn and metadata packets
		// read their values from it.
		this.setDataWatcher(0, (byte) 0x20);
		this.updateDataWatcher();
		this.setDataWatcher(7, 0);
		this.setDataWatcher(8, (byte) 0);
		this.setDataWatcher(15, (byte) 1);
		this.setDataWatcher(20, Integer.MAX_VALUE);

		if(visible) {
			sendSpawnPacket();
			updateToPlayer();
		}

		HBukkitPlayer hPlayer = (HBukkitPlayer) HAPI.getPlayerManager().getHPlayer(player.getUniqueId());
		hPlayer.addInternalWitherBar(this);
	}

	@Override
	public void setText(I18nStringMessageType text) {
		super.setText(text);
		updateDataWatcher();
	}

	@Override
	public void setProgress(float progress) {
		super.setProgress(progress);
		updateDataWatcher();
	}

	@Override
	public void show() {
		super.show();
		sendSpawnPacket();
		updateToPlayer();
	}

	@Override
	public void hide() {
		super.hide();
		sendDestroyPacket();
	}

	@Override
	public void destroy() {
		HBukkitPlayer hPlayer = (HBukkitPlayer) HAPI.getPlayerManager().getHPlayer(player.getUniqueId());
		// The manager may return null here, so unregistering is skipped in that case.
		if(hPlayer != null)
			hPlayer.removeInternalWitherBar(this);

		// hide() sends the destroy packet to player, so it must run before super.destroy() clears
		// that field.
		hide();
		this.entity = null;
		this.dataWatcher = null;
		super.destroy();
	}

	@Override
	public void updateToPlayer() {
		// Nothing is sent while the bar is hidden; show() calls this right after spawning the
		// entity.
		if(this.visible) {
			sendMetadataPacket();
			sendTeleportPacket();
		}
	}

	@SuppressWarnings("deprecation")
	private Location getWitherLocation() {
		Location location = player.getLocation();

		// This is the distance along the look direction. It stays 50 for spectators or at a pitch
		// of 8 or less. Looking further down brings the wither closer: at pitch 60 it is 30 on the
		// ground or 40 in the air.
		int multiplier = 50;
		if(!player.getGameMode().equals(GameMode.SPECTATOR)) {
			boolean onAir = !player.isOnGround();
			float pitch = location.getPitch();
			if(pitch > 80.0f)
				multiplier = onAir ? 32 : 16;
			else if(pitch > 50.0f)
				multiplier = onAir ? 40 : 30;
			else if(pitch > 25.0f)
				multiplier = onAir ? 48 : 35;
			else if(pitch > 8.0f)
				multiplier = onAir ? 50 : 40;
		}

		// Cloning first keeps add() from modifying the location read from the player.
		return location.clone().add(location.getDirection().multiply(multiplier));
	}

	private void updateDataWatcher() {
		String stringText = getTextForPlayer(player);
		// A text longer than 256 characters is cut to its first 255, and a text of exactly 256 is
		// kept whole.
		if(stringText.length() > 256)
			stringText = stringText.substring(0, 255);

		setDataWatcher(2,stringText);
		// Progress is floored at 0.01 and then scaled by 300, so 0.5 gives 150 and 0 gives 3.
		setDataWatcher(6, Math.max(0.01f, progress) * 300.0f);
	}

	private void setDataWatcher(int index, Object value) {
		NMS.getProtocolAccess().setDataWatcherObject(this.dataWatcher, index, value);
	}

	private void sendSpawnPacket() {
		Object packet = NMS.getProtocolAccess().createPlayServerSpawnEntityLivingPacket(
				entityId, getWitherLocation(), this.entity);
		NMS.getPlayerAccess().sendPacket(player, packet);
	}

	private void sendDestroyPacket() {
		Object packet = NMS.getProtocolAccess().createPlayServerEntityDestroyPacket(entityId);
		NMS.getPlayerAccess().sendPacket(player, packet);
	}

	private void sendMetadataPacket() {
		// Only these watcher indices are sent, which are the ones set in the constructor and in
		// updateDataWatcher.
		Object packet = NMS.getProtocolAccess().createPlayServerEntityMetadataPacket(
				entityId, this.dataWatcher, Arrays.asList(0, 2, 6, 7, 8, 15, 20));
		NMS.getPlayerAccess().sendPacket(player, packet);
	}

	private void sendTeleportPacket() {
		Object packet = NMS.getProtocolAccess().createPlayServerEntityTeleportPacket(entityId, getWitherLocation());
		NMS.getPlayerAccess().sendPacket(player, packet);
	}

}
