/*
 * Holds the tab-kills, tab-health and head-health switches for whichever worlds map to this
 * instance in the manager's optionsByWorld. A setter that changes a switch looks up those worlds
 * and redoes the objectives of the players in them. Kill counts live in killScores per player UUID
 * and are pushed to the tab objective by onPlayerKillsUpdate. Kills and health share the single
 * tab list objective, so the update methods check both switches before touching it.
 */
package io.lorlaria.bukkit.scoreboard.options;

import io.lorlaria.bukkit.api.scoreboard.options.ScoreboardOptions;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.bukkit.scoreboard.HBukkitScoreboardManager;
import io.lorlaria.bukkit.scoreboard.PlayerScoreboard;
import io.lorlaria.core.api.text.ChatColor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;

public class HBukkitScoreboardOptions implements ScoreboardOptions {

	private final HBukkitScoreboardManager scoreboardManager;

	private boolean showTabKills;
	private boolean showTabHealth;
	private boolean showHeadHealth;
	
	/**
	 * Counts grow only through onPlayerKillsUpdate with addKill; a player without an entry shows
	 * 0.
	 */
	private final Map<UUID, Integer> killScores = new HashMap<>();

	public HBukkitScoreboardOptions(HBukkitScoreboardManager scoreboardManager) {
		this.scoreboardManager = scoreboardManager;
	}
	
	/**
	 * Reverse lookup over the whole map, since one options object may serve several worlds; if
	 * none map to it, the setters change only the flag.
	 */
	private Set<UUID> getWorlds() {
		Set<UUID> worlds = new HashSet<>(1);
		
		for (Map.Entry<UUID, HBukkitScoreboardOptions> optionsEntry : scoreboardManager.optionsByWorld.entrySet()) {
			if (optionsEntry.getValue() == this) {
				worlds.add(optionsEntry.getKey());
			}
		}
		
		return worlds;
	}

	@Override
	public boolean isShowTabKills() {
		return showTabKills;
	}

	@Override
	public void setShowTabKills(boolean showTabKills) {
		// An unchanged value returns early, so no objective is rebuilt.
		if (this.showTabKills == showTabKills) {
			return;
		}

		this.showTabKills = showTabKills;

		Set<UUID> worlds = getWorlds();

		// The lock covers both passes: the first sets each player's tab objective and the second
		// sends every player's count to their world.
		synchronized (scoreboardManager.getHBukkit().getPlayerManager().getHPlayersSyncLock()) {
			for (HBukkitPlayer hPlayer : scoreboardManager.getHBukkit().getPlayerManager().getHPlayers()) {
				if (worlds.contains(hPlayer.getPlayer().getWorld().getUID())) {
					updateShowTabKillsFor(hPlayer);
				}
			}
			
			// When kills are turned off, the first pass clears the objective and no scores are
			// sent.
			if (showTabKills) {
				for (HBukkitPlayer hPlayer : scoreboardManager.getHBukkit().getPlayerManager().getHPlayers()) {
					if (worlds.contains(hPlayer.getPlayer().getWorld().getUID())) {
						onPlayerKillsUpdate(hPlayer.getPlayer(), null, false);
					}
				}
			}
		}
	}

	@Override
	public boolean isShowTabHealth() {
		return showTabHealth;
	}

	@Override
	public void setShowTabHealth(boolean showTabHealth) {
		if (this.showTabHealth == showTabHealth) {
			return;
		}

		this.showTabHealth = showTabHealth;

		Set<UUID> worlds = getWorlds();

		for (HBukkitPlayer hPlayer : scoreboardManager.getHBukkit().getPlayerManager().getHPlayers()) {
			if (worlds.contains(hPlayer.getPlayer().getWorld().getUID())) {
				updateShowTabHealthFor(hPlayer);
			}
		}
	}

	@Override
	public boolean isShowHeadHealth() {
		return showHeadHealth;
	}

	@Override
	public void setShowHeadHealth(boolean showHeadHealth) {
		if (this.showHeadHealth == showHeadHealth) {
			return;
		}

		this.showHeadHealth = showHeadHealth;

		Set<UUID> worlds = getWorlds();
		
		synchronized (scoreboardManager.getHBukkit().getPlayerManager().getHPlayersSyncLock()) {
			for (HBukkitPlayer hPlayer : scoreboardManager.getHBukkit().getPlayerManager().getHPlayers()) {
				if (worlds.contains(hPlayer.getPlayer().getWorld().getUID())) {
					updateShowHeadHealthFor(hPlayer);
				}
			}
			
			// This pass isn't filtered by world; onPlayerHealthUpdate writes only to viewers whose
			// head objective is set.
			if (showHeadHealth) {
				for (HBukkitPlayer hPlayer : scoreboardManager.getHBukkit().getPlayerManager().getHPlayers()) {
					onPlayerHealthUpdate(hPlayer.getPlayer(), null, 0D);
				}
			}
		}
	}

	/**
	 * Kills and health compete for the single tab list slot. Health takes it while on, and
	 * updateShowTabHealthFor hands it to kills otherwise, so it settles the slot alone.
	 */
	public void update(HBukkitPlayer hPlayer) {
		updateShowTabHealthFor(hPlayer);
		updateShowHeadHealthFor(hPlayer);
	}

	private void updateShowTabKillsFor(HBukkitPlayer hPlayer) {
		// The tab list holds one objective, and tab health keeps it while on. Clearing or replacing
		// it here would remove the health objective.
		if (showTabHealth) {
			return;
		}
		
		PlayerScoreboard playerScoreboard = hPlayer.getPlayerScoreboard();
		// A null result ends the method, so scores are only filled into an objective that was
		// returned.
		Objective objective = playerScoreboard.setPlayerListObjective(showTabKills ? "dummy" : null);
		
		if (objective == null) {
			return;
		}
		
		synchronized (scoreboardManager.getHBukkit().getPlayerManager().getHPlayersSyncLock()) {
			for (HBukkitPlayer otherHPlayer : scoreboardManager.getHBukkit().getPlayerManager().getHPlayers()) {
				Player otherPlayer = otherHPlayer.getPlayer();
				
				// Fills a score for every HBukkitPlayer online, not only those in the viewer's
				// world.
				int currentKills = killScores.getOrDefault(otherHPlayer.getPlayerUniqueId(), 0);
				objective.getScore(otherPlayer.getName()).setScore(currentKills);
			}
		}
	}

	private void updateShowTabHealthFor(HBukkitPlayer hPlayer) {
		// Same single-slot rule as for kills, mirrored: with health off and kills on, the slot goes
		// back to kills.
		if (!showTabHealth && showTabKills) {
			updateShowTabKillsFor(hPlayer);
			return;
		}
		
		PlayerScoreboard playerScoreboard = hPlayer.getPlayerScoreboard();
		Objective objective = playerScoreboard.setPlayerListObjective(showTabHealth ? "health" : null);
		
		if (objective == null) {
			return;
		}
		
		for (Player otherPlayer : Bukkit.getOnlinePlayers()) {
			// The cast truncates, so 19.5 health shows as 19.
			objective.getScore(otherPlayer.getName()).setScore((int) otherPlayer.getHealth());
		}
	}

	private Objective updateShowHeadHealthFor(HBukkitPlayer hPlayer) {
		PlayerScoreboard playerScoreboard = hPlayer.getPlayerScoreboard();
		Objective headObjective = playerScoreboard.setPlayerHeadObjective(showHeadHealth ? "dummy" : null);
		
		if (headObjective == null) {
			return null;
		}

		if (showHeadHealth) {
			// The heart is the label shown next to the score under name tags.
			headObjective.setDisplayName(ChatColor.RED + "❤");
		} else {
			playerScoreboard.setPlayerHeadObjective(null);
		}
		
		return headObjective;
	}

	/**
	 * forPlayer null sends the count to every player in the player's world; otherwise only
	 * forPlayer's objective is set. With tab kills off, nothing is counted. The player must have
	 * an HBukkitPlayer, as its result is used directly.
	 */
	public void onPlayerKillsUpdate(Player player, Player forPlayer, boolean addKill) {
		if (!showTabKills) {
			return;
		}
		
		HBukkitPlayer hPlayer = scoreboardManager.getHBukkit().getPlayerManager().getHPlayer(player);
		int kills = killScores.getOrDefault(hPlayer.getPlayerUniqueId(), 0);
		
		if (addKill) {
			kills++;
			killScores.put(hPlayer.getPlayerUniqueId(), kills);
		}
		
		// While tab health is on it holds the tab slot; the count is kept for when it is turned off.
		if (showTabHealth) {
			return;
		}
		
		if (forPlayer == null) {
			for (Player otherPlayer : player.getWorld().getPlayers()) {
				HBukkitPlayer otherHPlayer = scoreboardManager.getHBukkit().getPlayerManager().getHPlayer(otherPlayer);
				
				if (otherHPlayer == null) {
					continue;
				}
				
				PlayerScoreboard otherPlayerScoreboard = otherHPlayer.getPlayerScoreboard();
				Objective otherObjective = otherPlayerScoreboard.getPlayerListObjective();
				
				if (otherObjective != null) {
					otherObjective.getScore(player.getName()).setScore(kills);
				}
			}
		} else {
			PlayerScoreboard forPlayerScoreboard = scoreboardManager.getHBukkit().getPlayerManager().getHPlayer(forPlayer).getPlayerScoreboard();
			Objective forPlayerObjective = forPlayerScoreboard.getPlayerListObjective();
			
			if (forPlayerObjective != null) {
				forPlayerObjective.getScore(player.getName()).setScore(kills);
			}
		}
	}

	public void onPlayerHealthUpdate(Player player, Player forPlayer, double lifeModifierAmount) {
		if (!showHeadHealth) {
			return;
		}
		
		// Example: health 7.4 with modifier -3 rounds 4.4 to 4; with modifier -10, round(-2.6) is
		// -3 and clamps to 0. The result never exceeds max health.
		int health = (int) Math.min(player.getMaxHealth(), Math.max(0D, Math.round(player.getHealth() + lifeModifierAmount)));
		
		if (forPlayer == null) {
			// Every viewer from this iterator must have an HBukkitPlayer, since its scoreboard is
			// read without a null check.
			Iterator<Player> it = player.playersWhoTrackMeIterator();
			
			while (it.hasNext()) {
				Player otherPlayer = it.next();
				
				PlayerScoreboard playerScoreboard = scoreboardManager.getHBukkit().getPlayerManager().getHPlayer(otherPlayer).getPlayerScoreboard();
				Objective objective = playerScoreboard.getPlayerHeadObjective();

				if (objective != null) {
					objective.getScore(player.getName()).setScore(health);
				}
			}
		} else {
			PlayerScoreboard playerScoreboard = scoreboardManager.getHBukkit().getPlayerManager().getHPlayer(forPlayer).getPlayerScoreboard();
			Objective objective = playerScoreboard.getPlayerHeadObjective();
			
			if (objective != null) {
				objective.getScore(player.getName()).setScore(health);
			}
		}
	}

}
