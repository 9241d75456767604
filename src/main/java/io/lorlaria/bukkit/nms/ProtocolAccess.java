/*
 * Builds Minecraft protocol packets through ProtocolLib's packet wrappers and either delivers them
 * at once or hands them back to the caller. The send methods, openBook, setReducedDebugInfo and
 * updateFireworkMeta deliver at once. sendPacket pushes a packet to the player's client, while
 * receivePacket makes the server handle one as though that client had sent it. The create and get
 * methods return a wrapper or a data-watcher handle typed as Object, so callers never name the
 * wrapper classes and send the packet themselves later. A version subclass can override init, an
 * empty hook, and the four methods that throw UnsupportedOperationException here.
 */
package io.lorlaria.bukkit.nms;

import com.comphenix.packetwrapper.WrapperPlayClientBlockDig;
import com.comphenix.packetwrapper.WrapperPlayClientClientCommand;
import com.comphenix.packetwrapper.WrapperPlayServerAnimation;
import com.comphenix.packetwrapper.WrapperPlayServerAttachEntity;
import com.comphenix.packetwrapper.WrapperPlayServerChat;
import com.comphenix.packetwrapper.WrapperPlayServerCloseWindow;
import com.comphenix.packetwrapper.WrapperPlayServerCustomPayload;
import com.comphenix.packetwrapper.WrapperPlayServerEntityDestroy;
import com.comphenix.packetwrapper.WrapperPlayServerEntityHeadRotation;
import com.comphenix.packetwrapper.WrapperPlayServerEntityMetadata;
import com.comphenix.packetwrapper.WrapperPlayServerEntityStatus;
import com.comphenix.packetwrapper.WrapperPlayServerEntityTeleport;
import com.comphenix.packetwrapper.WrapperPlayServerNamedEntitySpawn;
import com.comphenix.packetwrapper.WrapperPlayServerOpenWindow;
import com.comphenix.packetwrapper.WrapperPlayServerPlayerInfo;
import com.comphenix.packetwrapper.WrapperPlayServerPlayerListHeaderFooter;
import com.comphenix.packetwrapper.WrapperPlayServerRelEntityMoveLook;
import com.comphenix.packetwrapper.WrapperPlayServerResourcePackSend;
import com.comphenix.packetwrapper.WrapperPlayServerScoreboardDisplayObjective;
import com.comphenix.packetwrapper.WrapperPlayServerScoreboardObjective;
import com.comphenix.packetwrapper.WrapperPlayServerScoreboardScore;
import com.comphenix.packetwrapper.WrapperPlayServerScoreboardTeam;
import com.comphenix.packetwrapper.WrapperPlayServerSetSlot;
import com.comphenix.packetwrapper.WrapperPlayServerSpawnEntity;
import com.comphenix.packetwrapper.WrapperPlayServerSpawnEntityLiving;
import com.comphenix.packetwrapper.WrapperPlayServerTitle;
import com.comphenix.packetwrapper.WrapperPlayServerWindowItems;
import com.comphenix.packetwrapper.WrapperPlayServerWorldBorder;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Declared abstract although every method has a body, so it cannot be created directly; a subclass
 * such as ProtocolAccess1_8 supplies the version-specific parts.
 */
public abstract class ProtocolAccess {
	
	/**
	 * Empty setup hook for subclasses; the base class needs none.
	 */
	protected void init(){
	}
	
	public void sendActionbarMessage(Player player, String message){
		
		// The text is wrapped as a plain-text chat component, so it is not parsed as JSON.
		WrapperPlayServerChat packet = new WrapperPlayServerChat();
		packet.setMessage(WrappedChatComponent.fromText(message));
		// Chat position byte 2 shows the message in the action bar instead of the chat window.
		packet.setPosition((byte) 2);
		packet.sendPacket(player);
	}
	
	/**
	 * Sends up to three packets in this order: title, then subtitle, then timings. Timings go out
	 * only when a title is given, so a call with only a subtitle sends no timing packet, and a
	 * call with both null sends nothing.
	 */
	public void sendTitle(Player player, int fadeInTicks, int stayTicks, int fadeOutTicks, String title, String subTitle){
		
		if(title != null){
			
			WrapperPlayServerTitle packet = new WrapperPlayServerTitle();
			packet.setTitle(WrappedChatComponent.fromText(title));
			packet.setAction(EnumWrappers.TitleAction.TITLE);
			packet.sendPacket(player);
		}
		
		if(subTitle != null){
			
			WrapperPlayServerTitle packet = new WrapperPlayServerTitle();
			packet.setTitle(WrappedChatComponent.fromText(subTitle));
			packet.setAction(EnumWrappers.TitleAction.SUBTITLE);
			packet.sendPacket(player);
		}
		
		if(title != null){
			
			WrapperPlayServerTitle packet = new WrapperPlayServerTitle();
			packet.setFadeIn(fadeInTicks);
			packet.setStay(stayTicks);
			packet.setFadeOut(fadeOutTicks);
			packet.setAction(EnumWrappers.TitleAction.TIMES);
			packet.sendPacket(player);
		}
	}
	
	/**
	 * Header and footer travel in one packet, so changing one means passing the other again.
	 */
	public void sendPlayerListHeaderFooter(Player player, String header, String footer){
		
		WrapperPlayServerPlayerListHeaderFooter packet = new WrapperPlayServerPlayerListHeaderFooter();
		packet.setHeader(WrappedChatComponent.fromText(header));
		packet.setFooter(WrappedChatComponent.fromText(footer));
		packet.sendPacket(player);
	}
	
	public void sendReleaseUseItemPacket(Player player){
		
		// This is a client-to-server dig packet carrying the RELEASE_USE_ITEM status.
		WrapperPlayClientBlockDig packet = new WrapperPlayClientBlockDig();
		packet.setStatus(EnumWrappers.PlayerDigType.RELEASE_USE_ITEM);
		packet.setLocation(new BlockPosition(0, 0, 0));
		// receivePacket makes the server process it as if the player's client had reported letting
		// go of the use button.
		packet.receivePacket(player);
	}
	
	public void sendResourcePack(Player player, String url, String hash){
		
		WrapperPlayServerResourcePackSend packet = new WrapperPlayServerResourcePackSend();
		packet.setUrl(url);
		packet.setHash(hash);
		packet.sendPacket(player);
	}
	
	/**
	 * The client asks to respawn, as its respawn button does after a death.
	 */
	public void sendPerformRespawnPacket(Player player){
		
		// Routed through receivePacket, so the server handles the request as if the player had
		// clicked the button.
		WrapperPlayClientClientCommand packet = new WrapperPlayClientClientCommand();
		packet.setAction(EnumWrappers.ClientCommand.PERFORM_RESPAWN);
		packet.receivePacket(player);
	}
	
	/**
	 * The 1.8 client opens the book it holds on MC|BOpen: the book is shown in the held slot for
	 * that packet only, then the slot shows the player's own item again. The inventory is not
	 * changed.
	 */
	public void openBook(Player player, ItemStack book){
		
		// Window 0 is the player's own inventory, where hotbar slots are numbered 36 to 44. For
		// example, held slot 3 maps to slot 39.
		int slot = 36 + player.getInventory().getHeldItemSlot();
		((WrapperPlayServerSetSlot) createPlayServerSetSlotPacket(0, slot, book)).sendPacket(player);
		
		// The open-book payload is empty and must follow the fake slot update, so that the client
		// finds the book in the held slot when it opens it.
		WrapperPlayServerCustomPayload packet = new WrapperPlayServerCustomPayload();
		packet.setChannel("MC|BOpen");
		packet.setContents(new byte[0]);
		packet.sendPacket(player);
		
		((WrapperPlayServerSetSlot) createPlayServerSetSlotPacket(0, slot, player.getItemInHand())).sendPacket(player);
	}
	
	public void setReducedDebugInfo(Player player, boolean reduced){
		
		WrapperPlayServerEntityStatus packet = new WrapperPlayServerEntityStatus();
		packet.setEntityID(player.getEntityId());
		// Status 22 is sent when reduced is true and 23 otherwise. The packet goes only to this
		// player and names the player's own entity id, so other viewers are unaffected.
		packet.setEntityStatus((byte) (reduced ? 22 : 23));
		packet.sendPacket(player);
	}
	
	public Object createParticlePacket(int particle, int squaredRadius, float x, float y, float z, float offsetX, float offsetY, float offsetZ, float speed, int count, int[] data){
		throw new UnsupportedOperationException("Not supported yet!");
	}
	
	/**
	 * A null gameMode falls back to the player's current mode. The display name is left null, and
	 * the ping comes from NMS.getPlayerAccess().
	 */
	public Object getPlayerInfoData(Player player, GameMode gameMode){
		
		return new PlayerInfoData(WrappedGameProfile.fromPlayer(player), NMS.getPlayerAccess().getPing(player),
				EnumWrappers.NativeGameMode.fromBukkit(gameMode != null ? gameMode : player.getGameMode()), null);
	}
	
	/**
	 * For list entries with no online player behind them: ping 0, survival mode, and name as the
	 * displayed list name.
	 */
	public Object createPlayerInfoData(GameProfile gameProfile, String name){
		
		return new PlayerInfoData(WrappedGameProfile.fromHandle(gameProfile), 0,
				EnumWrappers.NativeGameMode.SURVIVAL, WrappedChatComponent.fromText(name));
	}
	
	/**
	 * action must match a PlayerInfoAction constant name exactly, or valueOf throws
	 * IllegalArgumentException. Every element must be a PlayerInfoData, as built by the two
	 * methods above, or the cast or the array copy fails.
	 */
	public Object createPlayServerPlayerInfoPacket(String action, Object... playerInfoData){
		
		WrapperPlayServerPlayerInfo packet = new WrapperPlayServerPlayerInfo();
		packet.setAction(EnumWrappers.PlayerInfoAction.valueOf(action));
		
		// One entry and no entries get fixed-size singleton and empty lists, which skips the array
		// copy.
		if(playerInfoData.length == 1){
			packet.setData(Collections.singletonList((PlayerInfoData) playerInfoData[0]));
		} else if(playerInfoData.length == 0){
			packet.setData(Collections.emptyList());
		} else {
			// varargs arrive as Object[], so copy into a typed array instead of casting the array itself
			packet.setData(Arrays.asList(Arrays.copyOf(playerInfoData, playerInfoData.length, PlayerInfoData[].class)));
		}
		
		return packet;
	}
	
	public void updateFireworkMeta(Firework firework){
		
		// One packet is built from the firework's current watcher and reused for every nearby
		// viewer.
		WrapperPlayServerEntityMetadata packet = new WrapperPlayServerEntityMetadata();
		packet.setEntityID(firework.getEntityId());
		packet.setMetadata(WrappedDataWatcher.getEntityWatcher(firework).getWatchableObjects());
		Location fireworkLoc = firework.getLocation();
		
		for(Player player : Bukkit.getOnlinePlayers()){
			
			// The world check comes first because Bukkit's distanceSquared throws for locations in
			// different worlds. 32 * 32 = 1024 is the squared range: a player 30 blocks away (900)
			// gets the packet, and one 33 blocks away (1089) does not.
			if(player.getWorld().equals(fireworkLoc.getWorld()) && player.getLocation().distanceSquared(fireworkLoc) <= 32 * 32){
				packet.sendPacket(player);
			}
		}
	}

	/**
	 * Returns a fresh, empty watcher that callers fill with setDataWatcherObject and pass to the
	 * spawn or metadata builders.
	 */
	public Object getNewDataWatcher(){
		return new WrappedDataWatcher();
	}
	
	public Object getEntityDataWatcher(Entity entity) {
		return WrappedDataWatcher.getEntityWatcher(entity);
	}

	/**
	 * Watchers travel as Object, and these accessors cast them to WrappedDataWatcher, so any other
	 * object throws ClassCastException.
	 */
	public Object getDataWatcherObject(Object dataWatcher, int index){
		return ((WrappedDataWatcher) dataWatcher).getObject(index);
	}
	
	public void setDataWatcherObject(Object dataWatcher, int index, Object value){
		((WrappedDataWatcher) dataWatcher).setObject(index, value);
	}
	
	public Object createPlayServerSpawnEntityLivingPacket(int entityId, Location loc, Entity dataFromEntity){
		
		// The packet is seeded from dataFromEntity. The id and position written below then
		// override it, so the spawn can appear at loc under a different id.
		WrapperPlayServerSpawnEntityLiving packet = new WrapperPlayServerSpawnEntityLiving(dataFromEntity);
		packet.setEntityID(entityId);
		packet.setX(loc.getX());
		packet.setY(loc.getY());
		packet.setZ(loc.getZ());
		packet.setYaw(loc.getYaw());
		// The location's pitch goes into the head-pitch field.
		packet.setHeadPitch(loc.getPitch());
		return packet;
	}
	
	public Object createPlayServerSpawnEntityPacket(int entityId, Location loc, EntityType entityType){
		
		WrapperPlayServerSpawnEntity packet = new WrapperPlayServerSpawnEntity();
		packet.setEntityID(entityId);
		packet.setType(entityType);
		packet.setX(loc.getX());
		packet.setY(loc.getY());
		packet.setZ(loc.getZ());
		packet.setYaw(loc.getYaw());
		packet.setPitch(loc.getPitch());
		return packet;
	}
	
	public Object createPlayServerNamedEntitySpawnPacket(int entityId, UUID uuid, Location location, Object dataWatcher){
		
		WrapperPlayServerNamedEntitySpawn packet = new WrapperPlayServerNamedEntitySpawn();
		packet.setEntityID(entityId);
		packet.setPlayerUUID(uuid);
		packet.setX(location.getX());
		packet.setY(location.getY());
		packet.setZ(location.getZ());
		packet.setYaw(location.getYaw());
		packet.setPitch(location.getPitch());
		
		// A null dataWatcher leaves the spawn packet's metadata unset.
		if(dataWatcher != null){
			packet.setMetadata((WrappedDataWatcher) dataWatcher);
		}
		return packet;
	}

	/**
	 * Null or empty indexes send every watchable object, and a single index sends a one-element
	 * list from the map lookup. Several indexes copy the matching entries in the collection's
	 * iteration order and skip indexes the watcher lacks. For example, indexes 0, 10 and 99 on a
	 * watcher holding 0 and 10 give two entries.
	 */
	public Object createPlayServerEntityMetadataPacket(int entityId, Object dataWatcher, Collection<Integer> indexes) {
		WrappedDataWatcher _dataWatcher = (WrappedDataWatcher) dataWatcher;
		WrapperPlayServerEntityMetadata packet = new WrapperPlayServerEntityMetadata();
		packet.setEntityID(entityId);
		
		if(indexes != null && !indexes.isEmpty()){
			
			if(indexes.size() == 1){
				packet.setMetadata(Collections.singletonList(_dataWatcher.asMap().get(indexes.iterator().next())));
			} else {
				
				Map<Integer, WrappedWatchableObject> watchableObjects = _dataWatcher.asMap();
				List<WrappedWatchableObject> metadata = new ArrayList<>(indexes.size());
			
				for(int index : indexes){
					
					WrappedWatchableObject obj = watchableObjects.get(index);
					
					if(obj != null){
						metadata.add(obj);
					}
				}
			
				packet.setMetadata(metadata);
			}
		} else {
			packet.setMetadata(_dataWatcher.getWatchableObjects());
		}
		
		return packet;
	}
	
	public void fixEntityMetadataBrightness(Object entityMetadataPacket){
		throw new UnsupportedOperationException("Not supported yet!");
	}
	
	public Object createPlayServerEntityEquipmentPacket(int entityId, int slotPos, ItemStack itemStack){
		throw new UnsupportedOperationException("Not supported yet!");
	}
	
	public Object createPlayServerEntityTeleportPacket(int entityId, Location location){
		
		WrapperPlayServerEntityTeleport packet = new WrapperPlayServerEntityTeleport();
		packet.setEntityID(entityId);
		packet.setX(location.getX());
		packet.setY(location.getY());
		packet.setZ(location.getZ());
		packet.setPitch(location.getPitch());
		packet.setYaw(location.getYaw());
		return packet;
	}
	
	public Object createPlayServerEntityHeadRotationPacket(int entityId, Location location){
		
		WrapperPlayServerEntityHeadRotation packet = new WrapperPlayServerEntityHeadRotation();
		packet.setEntityID(entityId);
		// The yaw is cut to an int before it is scaled to 256 steps per turn. For example, 90.7
		// becomes 90, then 64.0, then byte 64. A yaw of 270 becomes 192.0, which wraps to byte
		// -64.
		packet.setHeadYaw((byte) ((int) location.getYaw() * 256.0F / 360.0F));
		return packet;
	}

	public Object createPlayServerEntityMoveLookPacket(int entityId, Location currentLocation, Location newLocation, boolean onGround) {
		WrapperPlayServerRelEntityMoveLook packet = new WrapperPlayServerRelEntityMoveLook();
		packet.setEntityID(entityId);
		// The deltas are new minus current; x moving from 10.0 to 10.5 gives 0.5. Yaw and pitch
		// are absolute values taken from newLocation.
		packet.setDx(newLocation.getX() - currentLocation.getX());
		packet.setDy(newLocation.getY() - currentLocation.getY());
		packet.setDz(newLocation.getZ() - currentLocation.getZ());
		packet.setYaw(newLocation.getYaw());
		packet.setPitch(newLocation.getPitch());
		packet.setOnGround(onGround);
		return packet;
	}

	/**
	 * Any number of ids fit in one packet; calling with no arguments gives an empty id array.
	 */
	public Object createPlayServerEntityDestroyPacket(int... entityId) {
		WrapperPlayServerEntityDestroy packet = new WrapperPlayServerEntityDestroy();
		packet.setEntityIds(entityId);
		return packet;
	}

	public Object createPlayServerAttachEntityPacket(int passengerId, int vehicleId, boolean leash) {
		WrapperPlayServerAttachEntity packet = new WrapperPlayServerAttachEntity();
		packet.setEntityID(passengerId);
		packet.setVehicleId(vehicleId);
		// leash is written into the packet as given, selecting a leash attachment when true.
		packet.setLeash(leash);
		return packet;
	}
	
	public Object createPlayServerNamedSoundEffectPacket(Location loc, String sound, float volume, float pitch){
		throw new UnsupportedOperationException("Not supported yet!");
	}

	public Object createPlayServerEntityStatusPacket(int entityId, byte status) {
		WrapperPlayServerEntityStatus packet = new WrapperPlayServerEntityStatus();
		packet.setEntityID(entityId);
		packet.setEntityStatus(status);
		return packet;
	}

	public Object createPlayServerAnimationPacket(int passengerId, int animationId) {
		WrapperPlayServerAnimation packet = new WrapperPlayServerAnimation();
		packet.setEntityID(passengerId);
		packet.setAnimation(animationId);
		return packet;
	}
	
	/**
	 * Boxed arguments let callers leave a field out: each null skips its setter, so that field
	 * keeps the wrapper's default. action must name a WorldBorderAction constant.
	 */
	public Object createPlayServerWorldBorderPacket(String action, Double centerX, Double centerZ, Double oldRadius, Double radius, Long speed,
			Integer portalTeleportBoundary, Integer warningTime, Integer warningDistance){
		
		WrapperPlayServerWorldBorder packet = new WrapperPlayServerWorldBorder();
		packet.setAction(EnumWrappers.WorldBorderAction.valueOf(action));
		
		if(centerX != null){
			packet.setCenterX(centerX);
		}
		
		if(centerZ != null){
			packet.setCenterZ(centerZ);
		}
		
		if(oldRadius != null){
			packet.setOldRadius(oldRadius);
		}
		
		if(radius != null){
			packet.setRadius(radius);
		}
		
		if(speed != null){
			packet.setSpeed(speed);
		}
		
		if(portalTeleportBoundary != null){
			packet.setPortalTeleportBoundary(portalTeleportBoundary);
		}
		
		if(warningTime != null){
			packet.setWarningTime(warningTime);
		}
		
		if(warningDistance != null){
			packet.setWarningDistance(warningDistance);
		}
		
		return packet;
	}
	
	/**
	 * Uses the same null-skipping as the world-border builder. action must name a ScoreboardAction
	 * constant.
	 */
	public Object createServerScoreboardScorePacket(String action, String objName, String scoreName, Integer value){
		
		WrapperPlayServerScoreboardScore packet = new WrapperPlayServerScoreboardScore();
		packet.setScoreboardAction(EnumWrappers.ScoreboardAction.valueOf(action));
		
		if(objName != null)
			packet.setObjectiveName(objName);
		
		if(scoreName != null)
			packet.setScoreName(scoreName);
		
		if(value != null)
			packet.setValue(value);
		
		return packet;
	}
	
	public Object createPlayServerScoreboardDisplayObjectivePacket(String scoreName, int position){
		
		WrapperPlayServerScoreboardDisplayObjective packet = new WrapperPlayServerScoreboardDisplayObjective();
		packet.setScoreName(scoreName);
		packet.setPosition(position);
		return packet;
	}
	
	/**
	 * name and mode are always written; displayName and healthDisplay are written only when
	 * non-null.
	 */
	public Object createPlayServerScoreboardObjectivePacket(String name, String displayName, int mode, String healthDisplay){
		
		WrapperPlayServerScoreboardObjective packet = new WrapperPlayServerScoreboardObjective();
		packet.setName(name);
		
		if(displayName != null)
			packet.setDisplayName(displayName);
		
		packet.setMode(mode);
		
		if(healthDisplay != null)
			packet.setHealthDisplay(healthDisplay);
		
		return packet;
	}
	
	public Object createPlayServerScoreboardTeamPacket(int mode, String name, String displayName, String prefix, String suffix,
			Integer color, String nameTagVisibility, List<String> players, Integer packOptionData){
		
		WrapperPlayServerScoreboardTeam packet = new WrapperPlayServerScoreboardTeam();
		packet.setName(name);
		packet.setMode(mode);
		
		// The mode decides which fields are written. Modes 0 and 2 take every non-null display
		// field plus players and pack options, and modes 3 and 4 take only the player list. Any
		// other mode, such as 1, writes only name and mode and ignores the rest.
		switch(mode){
			case 0:
			case 2:
				
				if(displayName != null)
					packet.setDisplayName(displayName);
				
				if(prefix != null)
					packet.setPrefix(prefix);
				
				if(suffix != null)
					packet.setSuffix(suffix);
				
				if(color != null)
					packet.setColor(color);
				
				if(nameTagVisibility != null)
					packet.setNameTagVisibility(nameTagVisibility);
				
				if(players != null)
					packet.setPlayers(players);
				
				if(packOptionData != null)
					packet.setPackOptionData(packOptionData);
			break;
			
			case 3:
			case 4:
				if(players != null)
					packet.setPlayers(players);
				
			break;
		}
		
		return packet;
	}
	
	public Object createPlayServerOpenWindowPacket(int windowId, int size, String type, String title){
		
		WrapperPlayServerOpenWindow packet = new WrapperPlayServerOpenWindow();
		packet.setWindowID(windowId);
		packet.setNumberOfSlots(size);
		packet.setInventoryType(type);
		// The title becomes a plain-text chat component; type is passed through unchanged as the
		// window type string.
		packet.setWindowTitle(WrappedChatComponent.fromText(title));
		return packet;
	}
	
	public Object createPlayServerCloseWindowPacket(int windowId){
		
		WrapperPlayServerCloseWindow packet = new WrapperPlayServerCloseWindow();
		packet.setWindowId(windowId);
		return packet;
	}
	
	public Object createPlayServerWindowItemsPacket(int windowId, ItemStack[] items){
		
		WrapperPlayServerWindowItems packet = new WrapperPlayServerWindowItems();
		packet.setWindowId(windowId);
		packet.setSlotData(items);
		return packet;
	}
	
	/**
	 * openBook calls this with window 0 and a hotbar slot number, which changes the held item on
	 * the client only.
	 */
	public Object createPlayServerSetSlotPacket(int windowId, int slot, ItemStack item){
		
		WrapperPlayServerSetSlot packet = new WrapperPlayServerSetSlot();
		packet.setWindowId(windowId);
		packet.setSlot(slot);
		packet.setSlotData(item);
		return packet;
	}
}
