/*
 * Applies per-world rules kept by the world manager to server events, cancelling or limiting
 * events that break a world's settings. The constructor and the world load and unload handlers
 * keep the manager's set of worlds current, and a server tick handler forwards each tick to every
 * loaded world. The other handlers look up the event's world as an HWorld and check one flag or
 * material rule. Two explosion handlers work in sequence: the LOW one may cancel the explosion,
 * empty its block list or zero its yield, and the HIGH one turns the remaining blocks into flying
 * falling blocks whose landing is later decided by onFallingBlockHitGround.
 */
package io.lorlaria.bukkit.world;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.event.server.ServerTickEvent;
import io.lorlaria.bukkit.api.material.MaterialGroup;
import io.lorlaria.bukkit.api.material.MaterialUtils;
import io.lorlaria.bukkit.api.util.BukkitDeprecated;
import io.lorlaria.bukkit.api.world.HWorld;

import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

public class WorldListener implements Listener {
	
	/**
	 * Plugin instance used for its world manager and server, and as the owner of the metadata put
	 * on falling blocks.
	 */
	private final HBukkit hBukkit;
	
	public WorldListener(HBukkit hBukkit) {
		this.hBukkit = hBukkit;
		
		// Worlds loaded before this listener existed never raise a WorldLoadEvent for it, so they
		// get the same onWorldLoad call here that later worlds get from the event handler.
		for (World world : hBukkit.getServer().getWorlds()) {
			hBukkit.getWorldManager().onWorldLoad(world);
		}
	}
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerSpawnLocationEvent(PlayerSpawnLocationEvent event) {
		// Only first-time players are moved; returning players keep the location the server chose,
		// and a world with no spawn location set leaves the default in place.
		if (!event.getPlayer().hasPlayedBefore()) {
			Location spawnLocation = hBukkit.getWorldManager().getHWorld(event.getPlayer().getWorld()).getSpawnLocation();
			
			if (spawnLocation != null) {
				event.setSpawnLocation(spawnLocation);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void onWorldLoad(WorldLoadEvent event) {
		hBukkit.getWorldManager().onWorldLoad(event.getWorld());
	}
	
	/**
	 * At MONITOR priority with ignoreCancelled, the world is dropped from the manager only once no
	 * handler has cancelled the unload.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onWorldUnload(WorldUnloadEvent event) {
		hBukkit.getWorldManager().onWorldUnload(event.getWorld());
	}
	
	@EventHandler
	public void onServerTick(ServerTickEvent event) {
		for (World world : hBukkit.getServer().getWorlds()) {
			hBukkit.getWorldManager().onWorldTick(world);
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onBlockPlace(BlockPlaceEvent event) {
		// Placing fire bypasses the building check, so lighting fire stays possible in worlds
		// where building is off; putting fire out is handled under LEFT_CLICK_BLOCK in
		// onPlayerInteract.
		if (event.getBlock().getType().equals(Material.FIRE)) {
			return;
		}
		
		HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getBlock().getWorld());
		
		// Block place and break share argument 1, bucket fill and empty share 2, hanging entities
		// use 4 and armor stands 8, so each group of actions is checked with its own value.
		if (hWorld.isBuildingDisabled(1)) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent event) {
		HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getBlock().getWorld());
		
		if (hWorld.isBuildingDisabled(1)) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onPlayerBucketFill(PlayerBucketFillEvent event) {
		HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getBlockClicked().getWorld());
		
		if (hWorld.isBuildingDisabled(2)) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onPlayerBucketEmpty(PlayerBucketEmptyEvent event) {
		HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getBlockClicked().getWorld());
		
		if (hWorld.isBuildingDisabled(2)) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onHangingPlace(HangingPlaceEvent event) {
		HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getBlock().getWorld());
		
		if (hWorld.isBuildingDisabled(4)) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onHangingBreakEvent(HangingBreakEvent event) {
		HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getEntity().getWorld());
		
		if (hWorld.isBuildingDisabled(4)) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onPlayerInteract(PlayerInteractEvent event) {		
		// Physical actions, such as stepping on a block, deny only the use of the block and leave
		// the event itself uncancelled.
		if (event.getAction() == Action.PHYSICAL) {
			if (event.getClickedBlock() != null) {
				HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getClickedBlock().getWorld());
				
				if (!hWorld.canInteractWithMaterial(event.getClickedBlock().getType())) {
					event.setUseInteractedBlock(Event.Result.DENY);
				}
			}
		} else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getClickedBlock().getWorld());
			
			// The block's use is denied only for materials in the interactive group; when the
			// player sneaks while holding an item, the block is left alone so that item use is
			// judged by the next check instead.
			if (event.getClickedBlock() != null
					&& MaterialGroup.getInteractiveBlocks().contains(event.getClickedBlock().getType())
					&& (!event.hasItem() || !event.getPlayer().isSneaking())
					&& !hWorld.canInteractWithMaterial(event.getClickedBlock().getType())) {
				event.setUseInteractedBlock(Event.Result.DENY);
			}
			
			// Only held items that are not blocks are checked here; placing a held block is left
			// to onBlockPlace.
			if (event.getItem() != null && !MaterialUtils.isBlock(event.getItem().getType(), true)
					&& !hWorld.canInteractWithMaterial(event.getItem().getType())) {
				event.setUseItemInHand(Event.Result.DENY);
			}
		} else if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
			// Punching the block face that holds fire puts the fire out, so the whole event is
			// cancelled when the world's rules deny interaction with fire.
			Block faceBlock = event.getClickedBlock().getRelative(event.getBlockFace());
			
			if (faceBlock.getType().equals(Material.FIRE)) {
				HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getClickedBlock().getWorld());
				
				if (!hWorld.canInteractWithMaterial(faceBlock.getType())) {
					event.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onEntityDamage(EntityDamageEvent event) {
		if (event.getEntity() instanceof Player) {			
			HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getEntity().getWorld());
			
			if (hWorld.isPlayersInvulnerable()) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {		
		if (event.getEntityType() == EntityType.ARMOR_STAND) {
			HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getEntity().getWorld());
			
			if (hWorld.isBuildingDisabled(8)) {
				event.setCancelled(true);
			}
		} else if (event.getEntity() instanceof Hanging) {
			HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getEntity().getWorld());
			
			if (hWorld.isBuildingDisabled(4)) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
		if (event.getRightClicked() instanceof Hanging) {
			HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getRightClicked().getWorld());
			
			if (hWorld.isBuildingDisabled(4)) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onPlayerArmorStandManipulate(PlayerArmorStandManipulateEvent event) {
		HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getRightClicked().getWorld());
		
		if (hWorld.isBuildingDisabled(8)) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onEntityExplode(EntityExplodeEvent event) {
		HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getLocation().getWorld());
		
		// A cancelled explosion returns early so that the block list and yield are not changed
		// needlessly.
		if (hWorld.isExplosionsDisabled()) {
			event.setCancelled(true);
			
			return;
		}
		
		// Clearing the block list also makes onEntityExplodeHigh return at once, since it runs
		// later at HIGH priority and skips empty lists.
		if (hWorld.isExplosionsWorldDamageDisabled()) {
			event.blockList().clear();
		}
		
		if (hWorld.isExplosionsBlockDropDisabled()) {
			event.setYield(0);
		}
	}
	
	/**
	 * Runs after the LOW handler and after other handlers at NORMAL, so it sees the final block
	 * list; a velocity of zero or below leaves the explosion unchanged.
	 */
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onEntityExplodeHigh(EntityExplodeEvent event) {
		if (event.blockList().isEmpty()) {
			return;
		}
		
		HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getLocation().getWorld());
		
		if (hWorld.isRealisticExplosions()) {
			double vel = hWorld.getRealisticExplosionsVelocity();
			Location explosionLoc = event.getEntity().getLocation();
			
			if (vel > 0D) {
				Iterator<Block> blocksIt = event.blockList().iterator();
				
				while (blocksIt.hasNext()) {
					Block block = blocksIt.next();
					
					// Ignored materials stay in the list and are broken by the explosion in the
					// usual way.
					if (hWorld.getRealisticExplosionsIgnoredMaterials().contains(block.getType())) {
						continue;
					}
					
					Location blockLoc = block.getLocation();
					FallingBlock fb = BukkitDeprecated.spawnFallingBlock(explosionLoc.getWorld(), blockLoc,
							block.getType(), BukkitDeprecated.getBlockData(block));
					
					// The explosion's yield travels with the falling block so that
					// onFallingBlockHitGround can decide later whether it lands.
					fb.setMetadata("realisticExplosionYield", new FixedMetadataValue(hBukkit, event.getYield()));
					fb.setDropItem(false);
					
					// Direction runs from the explosion to the block, with 0.5 added upward; for
					// an explosion at (0, 64, 0), a block at (2, 64, 1) and velocity 0.5, the
					// vector (2, 0.5, 1) becomes (1, 0.25, 0.5).
					Vector vector = new Vector(blockLoc.getX() - explosionLoc.getX(), blockLoc.getY()
							- explosionLoc.getY() + 0.5D, blockLoc.getZ() - explosionLoc.getZ());
					
					vector.multiply(vel);
					fb.setVelocity(vector);
					
					// The block is cleared and removed from the list through the iterator, so the
					// explosion neither breaks it again nor drops it, and the loop does not fail
					// from changing the list while iterating.
					block.setType(org.bukkit.Material.AIR);
					blocksIt.remove();
				}
			}
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	protected void onFallingBlockHitGround(EntityChangeBlockEvent event) {
		if (event.getEntity() instanceof FallingBlock && event.getEntity().hasMetadata("realisticExplosionYield")) {
			// Only the first metadata value under the key is read.
			MetadataValue val = event.getEntity().getMetadata("realisticExplosionYield").iterator().next();
			float yield = val.asFloat();
			
			// The landing is cancelled for yields of zero or below, and otherwise with a chance
			// equal to the yield; with a yield of 0.3, nextDouble falls below it about 30% of the
			// time, so about 70% of the flung blocks are placed where they land.
			if (yield <= 0 || yield > HAPI.getRandom().nextDouble()) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	protected void onWeatherChange(WeatherChangeEvent event) {
		// Only changes that start bad weather are checked, so weather can always clear, even in
		// worlds where weather is disabled.
		if (event.toWeatherState()) {
			HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getWorld());
			
			if (hWorld.isWeatherDisabled()) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	protected void onFoodLevelChange(FoodLevelChangeEvent event) {
		if (event.getEntity() instanceof Player) {
			HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getEntity().getWorld());
		
			// Invulnerable players also keep their food level, which matches onEntityDamage and
			// its cancelling of all damage to players in such worlds.
			if (hWorld.isHungerDisabled() || hWorld.isPlayersInvulnerable()) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	protected void onBlockSpread(BlockSpreadEvent event) {
		// Only spread from fire is checked; other spreading blocks are not affected by the fire
		// setting.
		if (event.getSource().getType().equals(Material.FIRE)) {			
			HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getSource().getWorld());
			
			if (hWorld.isFireSpreadingDisabled()) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	protected void onBlockBurn(BlockBurnEvent event) {
		// Burning is cancelled for every block in a world with fire spreading disabled, whatever
		// caused the fire.
		HWorld hWorld = hBukkit.getWorldManager().getHWorld(event.getBlock().getWorld());
		
		if (hWorld.isFireSpreadingDisabled()) {
			event.setCancelled(true);
		}
	}
	
}
