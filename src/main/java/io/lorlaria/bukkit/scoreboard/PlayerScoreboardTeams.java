/*
 * Keeps, for one viewing player's scoreboard, one nametag team for each other player, keyed by
 * that player's UUID, and sends the viewer a create, update or destroy packet for each change. The
 * constructor builds teams for every other online player who has an HBukkitPlayer, using that
 * player's cached tag. applyTagTeam later creates a team, updates it in place or replaces it, and
 * onPlayerQuit removes it. Each TagTeam enters itself into the shared map when it is built and
 * destroys any team it displaces there, while teamIdCounter gives every new team a fresh numeric
 * suffix.
 */
package io.lorlaria.bukkit.scoreboard;

import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.bukkit.scoreboard.HBukkitTagManager.TagDisplayTeam;
import io.lorlaria.bukkit.scoreboard.team.HBukkitTeam;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerScoreboardTeams {

	private final PlayerScoreboard playerScoreboard;
	/**
	 * One TagTeam per target player UUID; the TagTeam constructor adds entries and destroy(false)
	 * removes them.
	 */
	private final Map<UUID, TagTeam> teams = new HashMap<>();
	/**
	 * Only ever grows, so a team rebuilt for the same player never reuses an earlier name.
	 */
	private int teamIdCounter = 0;
	
	public PlayerScoreboardTeams(PlayerScoreboard playerScoreboard) {
		this.playerScoreboard = playerScoreboard;
		
		for (Player otherPlayer : Bukkit.getServer().getOnlinePlayers()) {
			if (otherPlayer == playerScoreboard.getHPlayer().getPlayer()) {
				continue;
			}
			
			HBukkitPlayer otherHPlayer = playerScoreboard.getHPlayer().getPlugin().getPlayerManager().getHPlayer(otherPlayer);
			
			if (otherHPlayer == null) {
				continue;
			}
			
			// The map is still empty here, so no existing-team check is needed.
			applyTagTeam(otherPlayer, otherHPlayer.tagCache, false);
		}
	}
	
	/**
	 * A null display does nothing. With checkAlreadyExists false, a new team is always built, and
	 * its constructor still destroys any team it replaces for that player.
	 */
	public void applyTagTeam(Player player, TagDisplayTeam tagDisplayTeam, boolean checkAlreadyExists) {
		if (tagDisplayTeam == null) {
			return;
		}
		
		if (checkAlreadyExists) {
			TagTeam tagTeam = teams.get(player.getUniqueId());
			
			if (tagTeam != null) {
				if (tagTeam.hasDisplay(tagDisplayTeam)) {
					return;
				}
				// Priorities are part of the team name, so only a change that keeps both
				// priorities can go out as an in-place update.
				if (tagTeam.getFirstPriority() == tagDisplayTeam.getFirstPriority()
				&& tagTeam.getSecondPriority() == tagDisplayTeam.getSecondPriority()) {
					tagTeam.updateDisplay(tagDisplayTeam);
					return;
				}
				
				// A new priority needs a new team name: the old team goes and a new one is built.
				tagTeam.destroy(false);
			}
		}
		
		new TagTeam(player, tagDisplayTeam);
	}
	
	/**
	 * Sends the viewer a destroy packet and drops the map entry; a player without a team is
	 * ignored.
	 */
	public void onPlayerQuit(Player player) {
		TagTeam tagTeam = teams.get(player.getUniqueId());
		
		if (tagTeam != null) {
			tagTeam.destroy(false);
		}
	}
	
	class TagTeam {
		private final Player player;
		private final String teamName;
		private HBukkitTeam team;
		private TagDisplayTeam tagDisplayTeam;
		
		public TagTeam(Player player, TagDisplayTeam tagDisplayTeam) {
			this.player = player;
			this.tagDisplayTeam = tagDisplayTeam;
			
			// Pre-increment, so the first team gets id "1". Name example: with id "7", at most 11
			// name characters follow "_", giving at most 15 characters in all. Priority 0 maps to
			// char 254 and priority 1 to 253, so a higher priority gives a lower leading
			// character.
			String teamId = String.valueOf(++teamIdCounter);
			
			// Priority characters lead the name so that teams sort by priority
			this.teamName = "" + ((char) (254 - tagDisplayTeam.getFirstPriority())) + 
					        ((char) (254 - tagDisplayTeam.getSecondPriority())) + 
					        "_" +
					player.getName().substring(0, Math.min(12 - teamId.length(), player.getName().length())) + teamId;
			
			this.team = new HBukkitTeam(teamName);
			
			team.setDisplayName(tagDisplayTeam.getPrefix().trim());
			team.setPrefix(tagDisplayTeam.getPrefix());
			team.setSuffix(tagDisplayTeam.getSuffix());
			team.setNameTagVisibility(tagDisplayTeam.getNameTagVisibility());
			// These three flags are set only here; updateDisplay leaves them as they are.
			team.setAllowFriendlyFire(true);
			team.setCanSeeFriendlyInvisibles(false);
			team.setCollideWithEntities(false);
			
			// The packet goes to the viewer and adds the target player's name as the team's
			// member.
			NMS.getPlayerAccess().sendPacket(playerScoreboard.getHPlayer().getPlayer(), team.create(player.getName()));
			
			// put returns the previous team for this player, which gets destroy(true) so the map
			// entry, now this team, stays.
			TagTeam oldTagTeam = teams.put(player.getUniqueId(), this);
			
			if (oldTagTeam != null) {
				oldTagTeam.destroy(true);
			}
		}
		
		public Player getPlayer() {
			return player;
		}
		
		public String getTeamName() {
			return teamName;
		}
		
		public byte getFirstPriority() {
			return tagDisplayTeam.getFirstPriority();
		}
		
		public byte getSecondPriority() {
			return tagDisplayTeam.getSecondPriority();
		}
		
		/**
		 * Throws if either priority differs, since the name can't change; applyTagTeam checks this
		 * before calling.
		 */
		public void updateDisplay(TagDisplayTeam tagDisplayTeam) {
			if (getFirstPriority() != tagDisplayTeam.getFirstPriority()
			 || getSecondPriority() != tagDisplayTeam.getSecondPriority()) {
				throw new IllegalArgumentException("Priority can't be updated!");
			}
			
			this.tagDisplayTeam = tagDisplayTeam;
			
			team.setDisplayName(tagDisplayTeam.getPrefix().trim());
			team.setPrefix(tagDisplayTeam.getPrefix());
			team.setSuffix(tagDisplayTeam.getSuffix());
			team.setNameTagVisibility(tagDisplayTeam.getNameTagVisibility());
			
			NMS.getPlayerAccess().sendPacket(playerScoreboard.getHPlayer().getPlayer(), team.update());
		}
		
		public boolean hasDisplay(TagDisplayTeam tagDisplayTeam) {
			return this.tagDisplayTeam.equals(tagDisplayTeam);
		}
		
		// existingTeam: the map entry already points to a replacement team and must be kept
		public void destroy(boolean existingTeam) {
			if (!existingTeam) {
				teams.remove(player.getUniqueId());
			}
			
			// After this, team and tagDisplayTeam are null and the object isn't used again.
			NMS.getPlayerAccess().sendPacket(playerScoreboard.getHPlayer().getPlayer(), team.destroy());
			
			team = null;
			tagDisplayTeam = null;
		}
		
	}
	
}
