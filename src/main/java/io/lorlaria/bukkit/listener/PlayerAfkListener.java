/*
 * Tracks how long each player stays in roughly the same spot and kicks those who stay idle too
 * long. Each server tick hands the work to the server manager's executor. Once 20 or more ticks
 * have passed since the last check, each player's position is compared with a stored last
 * location, and their idle tick counter grows or shrinks. Players in the last stretch before the
 * threshold get warning titles, sounds and messages. Players past the threshold are kicked in a
 * task scheduled back on the main thread.
 */
package io.lorlaria.bukkit.listener;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.event.server.ServerTickEvent;
import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.core.api.player.Perm;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.util.NumberConversions;
import org.bukkit.util.Vector;

public class PlayerAfkListener implements Listener {
	
	private final HBukkit plugin;
	/**
	 * Read once at construction; in a lobby, only the final one-time warning is sent and the
	 * repeating title never is.
	 */
	private final boolean isLobby;
	/**
	 * Tick of the last full check; starting at 0 means the first check runs once the tick count
	 * reaches 20.
	 */
	private int lastTick;
	
	
	public PlayerAfkListener(HBukkit plugin) {
		this.plugin = plugin;
		this.isLobby = plugin.getServerData().isLobby();
	}
	
	@SuppressWarnings({"OptionalGetWithoutIsPresent", "ConstantConditions"})
	@EventHandler
	public void onServerTick(ServerTickEvent event) {
		// Late ticks are skipped without touching lastTick, so the elapsed time simply builds up
		// until the next check.
		if(HAPI.getServerManager().isCaughtLateTick())
			return;
		
		HAPI.getServerManager().getExecutorService().execute(() -> {
			// The threshold is never below 2400; for example, a configured 1000 becomes 2400, so
			// the repeating warning starts above 1200 idle ticks.
			int afkKickThreshold = Math.max(2400, plugin.getPlayerManager().getAfkKickThreshold());
			
			int ticks = event.getTicks();
			int elapsedTicks = ticks - this.lastTick;
			
			List<HBukkitPlayer> playersToKick = new ArrayList<>(0);
			
			if(elapsedTicks >= 20) {
				this.lastTick = ticks;
				
				// Caps a long stall at 40 ticks, so a single check never adds more than 40 idle
				// ticks.
				if(elapsedTicks > 40)
					elapsedTicks = 40;
				
				synchronized(plugin.getPlayerManager().getHPlayersSyncLock()) {
					for(HBukkitPlayer hPlayer : plugin.getPlayerManager().getHPlayers()) {
						if(hPlayer.hasPermission(Perm.BYPASS_AFK_KICK))
							continue;
						
						Location location = hPlayer.getPlayer().getLocation();
						Player player = hPlayer.getPlayer();
						
						// moving less than 1.5 blocks since the last check still counts as AFK
						if(distanceSquared(location, hPlayer.lastAfkLocation) < 1.5 * 1.5) {
							hPlayer.afkTicks += elapsedTicks;
							
							// Repeats on every check while inside the final 1200 ticks before the
							// kick.
							if(!isLobby && hPlayer.afkTicks > (afkKickThreshold - 1200)) {
								NMS.getProtocolAccess().sendTitle(player,
										0,
										100,
										30,
										ChatColor.RED + "⚠ " + ChatColor.BOLD + "AFK" + ChatColor.RED + " ⚠",
										ChatColor.RED + "Vous êtes AFK, bougez ou vous allez être éjecté !");
								player.playSound(hPlayer.getPlayer().getLocation(),
										Sound.NOTE_PLING,
										1.f,
										1.f);
							}
							
							// These are exact matches on the counter; with a threshold of 2400 the
							// one-time warning fires when afkTicks equals 1200.
							if((!this.isLobby && hPlayer.afkTicks == afkKickThreshold - 12000) || hPlayer.afkTicks == afkKickThreshold - 1200) {
								player.sendMessage(" ");
								player.sendMessage(ChatColor.DARK_RED + "■ " + ChatColor.RED + ChatColor.BOLD + "ATTENTION : vous allez être éjecté pour AFK !");
								player.sendMessage(" ");
								NMS.getProtocolAccess().sendTitle(player,
										20,
										250,
										30,
										ChatColor.RED + "⚠ " + ChatColor.BOLD + "AFK" + ChatColor.RED + " ⚠",
										ChatColor.RED + "Vous êtes AFK, bougez ou vous allez être éjecté !");
							}
							
							if(hPlayer.afkTicks > afkKickThreshold)
								playersToKick.add(hPlayer);
						} else if(hPlayer.afkTicks > 0) {
							// decrease afk sessions faster than they increase
							hPlayer.afkTicks /= 2;
							hPlayer.afkTicks -= 10;
							if(hPlayer.afkTicks < 0)
								hPlayer.afkTicks = 0;
						}
						
						// Overwritten on every check, so movement is always measured against the
						// previous check and not against where the player first stopped.
						hPlayer.lastAfkLocation.setX(location.getX());
						hPlayer.lastAfkLocation.setY(location.getY());
						hPlayer.lastAfkLocation.setZ(location.getZ());
					}
				}
			}
			
			if(!playersToKick.isEmpty())
				Bukkit.getScheduler().runTask(plugin, () -> {
					for(HBukkitPlayer hPlayer : playersToKick) {
						Player player = hPlayer.getPlayer();
						player.sendMessage(" ");
						player.sendMessage(ChatColor.DARK_RED + "■ " + ChatColor.RED + ChatColor.BOLD + "Vous avez été éjecté pour AFK !");
						player.sendMessage(" ");
						player.kickPlayer("afk:auto");
					}
				});
		});
	}
	
	/**
	 * Squared 3D distance from the x, y and z coordinates only, ignoring the world; it is compared
	 * with 2.25, which avoids a square root.
	 */
	private double distanceSquared(Location a, Vector b) {
		return NumberConversions.square(a.getX() - b.getX()) +
				NumberConversions.square(a.getY() - b.getY()) +
				NumberConversions.square(a.getZ() - b.getZ());
	}
	
}
