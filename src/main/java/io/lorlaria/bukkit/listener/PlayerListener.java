/*
 * Routes Bukkit player events into the plugin's scoreboard, battle, statistics, world and
 * item-lock systems. On death, killers are resolved from the battle manager, then credited in the
 * tab options and in the stats, and the battle state is cleared. Inventory, drop and creative
 * events are cancelled when the item manager reports an item as locked, or as linked while it is
 * leaving the player's own inventory. Every 40 ticks, an executor task refreshes each player's tab
 * header with ping and TPS. Whitelist commands from players and the console are cancelled and
 * turned into server-state and whitelist changes in the plugin's server data.
 */
package io.lorlaria.bukkit.listener;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.event.server.ServerTickEvent;
import io.lorlaria.bukkit.api.event.stats.StatsManagerEnabledEvent;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.player.battle.BattleDamagerDamages;
import io.lorlaria.bukkit.api.player.battle.damager.BattlePlayerDamager;
import io.lorlaria.bukkit.api.stats.StatisticsManager;
import io.lorlaria.bukkit.api.stats.player.PlayerStatisticType;
import io.lorlaria.bukkit.api.world.HWorld;
import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.bukkit.player.battle.HBukkitBattleManager;
import io.lorlaria.bukkit.scoreboard.options.HBukkitScoreboardOptions;
import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.i18n.I18n;
import io.lorlaria.core.api.i18n.type.message.I18nMessage;
import io.lorlaria.core.api.player.Perm;
import io.lorlaria.core.api.server.ServerState;

import java.util.List;
import java.util.UUID;

import net.pixory.spigot.api.event.player.PlayerTrackerUpdateEvent;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener {
	
	private final HBukkit hBukkit;

	// some messages for the tab
	private final I18nMessage loading = I18n.translate("bukkit_misc_loading");
	/**
	 * Filled with three values: the coloured ping or the loading text, the formatted TPS, and the
	 * server display name.
	 */
	private final I18nMessage tabHeader = I18n.translate("bukkit_tablist_header");
	private final I18nMessage tabFooter = I18n.translate("bukkit_tablist_footer");

	public PlayerListener(HBukkit hBukkit) {
		this.hBukkit = hBukkit;
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	private void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
		// The scoreboard manager is updated first, then the world the player left is told the
		// player is gone.
		this.hBukkit.getScoreboardManager().onPlayerChangeWorld(this.hBukkit.getPlayerManager().getHPlayer(event.getPlayer()));
		this.hBukkit.getWorldManager().getHWorld(event.getFrom()).playerQuitWorld(event.getPlayer());
	}

	/**
	 * LOWEST runs before the HIGHEST death handler below; here killers are resolved with the extra
	 * true flag, and the result is discarded.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	private void onPlayerDeathLowest(PlayerDeathEvent event) {
		HBukkitPlayer hPlayer = this.hBukkit.getPlayerManager().getHPlayer(event.getEntity());
		if(hPlayer != null) {
			HBukkitBattleManager battleManager = this.hBukkit.getPlayerManager().getBattleManager();
			if(battleManager != null) {
				battleManager.resolveKillers(hPlayer, true);
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	private void onPlayerDeath(PlayerDeathEvent event) {
		// Uses the moveOut form, so both locked and linked items are stripped from the death
		// drops.
		event.getDrops().removeIf(this::cantMoveItem);

		this.hBukkit.getWorldManager().getHWorld(event.getEntity().getWorld()).playerDeathWorld(event.getEntity());

		HBukkitPlayer hPlayer = this.hBukkit.getPlayerManager().getHPlayer(event.getEntity());

		if(hPlayer != null) {
			HBukkitBattleManager battleManager = this.hBukkit.getPlayerManager().getBattleManager();
			if(battleManager != null) {
				// The killer list is taken before the cache is cleared and is reused below for
				// both tab kills and statistics.
				List<BattleDamagerDamages> killers = battleManager.resolveKillers(hPlayer);
                battleManager.clearKillersCacheAndResetBattle(hPlayer);

				// tab kills: each player killer scores one kill in this world's options
				HBukkitScoreboardOptions options = this.hBukkit.getScoreboardManager().getOptions(event.getEntity().getWorld(), false);
				for (BattleDamagerDamages killer : killers) {
					if (options != null && killer.getDamager() instanceof BattlePlayerDamager && ((BattlePlayerDamager) killer.getDamager()).getHPlayer() != null)
						options.onPlayerKillsUpdate(((BattlePlayerDamager) killer.getDamager()).getHPlayer().getPlayer(), null, true);
				}

				// Statistics are skipped when no statistics manager is present, but the tab kill
				// updates above have already run.
				StatisticsManager statsManager = this.hBukkit.getStatsManager();
				if(statsManager != null) {
					// stats & sounds
					statsManager.getStat(hPlayer, PlayerStatisticType.DEATHS).increment(this.hBukkit, 1D);

					// kills
                    for (BattleDamagerDamages killer : killers) {
                        if (killer.getDamager() != null && killer.getDamager() instanceof BattlePlayerDamager) {
                            HPlayer killerPlayer = ((BattlePlayerDamager) killer.getDamager()).getHPlayer();
                            if (killerPlayer == null)
                                continue;
                            statsManager.getStat(killerPlayer, PlayerStatisticType.KILLS).increment(this.hBukkit, 1D);
                            // Each player killer hears a hit sound at their own location.
                            killerPlayer.getPlayer().playSound(killerPlayer.getPlayer().getLocation(), Sound.ARROW_HIT, 1f, -30f);
                        }
                    }
				}
			}

			// Recorded for any known player, even when there is no battle manager.
			hPlayer.setLastDeathTick(this.hBukkit.getServerManager().getTicks());
		}
	}

	@EventHandler(ignoreCancelled = true, priority = EventPriority.LOW)
	private void onPlayerDropItem(PlayerDropItemEvent event) {
		// Uses the moveOut form, so both locked and linked items cannot be dropped.
		if(this.cantMoveItem(event.getItemDrop().getItemStack())) {
			event.setCancelled(true);
		}
	}
	
	/**
	 * Logs at info level every field that decided the cancellation, plus the item that was
	 * checked.
	 */
	private void logLockCancel(InventoryClickEvent event, String val, ItemStack is) {
		this.hBukkit.getLogger().info(
				"[Lock/Link] InventoryClickEvent cancelled for " + event.getWhoClicked().getName() + ": " + val
				 + ", action=" + event.getAction().name() + ", click=" + event.getClick().name() +
				 ", hotbarButton=" + event.getHotbarButton() + ", slot=" + event.getSlot() + ", rawSlot=" + event.getRawSlot() +
				 ", currentItem=" + event.getCurrentItem() + ", cursor=" + event.getCursor() +
				 ", concernedItem=" + is);
	}

	@SuppressWarnings("ConstantConditions")
	@EventHandler(ignoreCancelled = true, priority = EventPriority.LOW)
	private void onInventoryClick(InventoryClickEvent event) {
		if(event.getAction() == InventoryAction.CLONE_STACK) { // middle click
			// Middle-click checks both items with moveOut forced to true.
			if(this.cantMoveItem(event.getCurrentItem()) || this.cantMoveItem(event.getCursor())) {
				this.logLockCancel(event, "CLONE_STACK", event.getCurrentItem());
				event.setCancelled(true);
			}
		} else { // other than middle click:
			if(event.getAction() == InventoryAction.HOTBAR_SWAP || event.getAction() == InventoryAction.HOTBAR_MOVE_AND_READD) {
				// The target passed is the top size plus the hotbar button, which is never below
				// the top size; for example, a top of 27 with button 3 gives 30, so moveItemIsOut
				// is false and only locked items block here.
				if(this.cantMoveItem(event, event.getCurrentItem(), event.getView().getTopInventory().getSize() + event.getHotbarButton())) {
					this.logLockCancel(event, "BELOW_CURSOR-HOTBAR", event.getCurrentItem());
					event.setCancelled(true);
					return;
				} else {
					// Then the item in that hotbar slot goes to the clicked slot; a linked item
					// blocks when the clicked raw slot is inside the top inventory.
					ItemStack is = event.getView().getBottomInventory().getItem(event.getHotbarButton());
					if(this.cantMoveItem(event, is, event.getRawSlot())) {
						this.logLockCancel(event, "HOTBAR-BELOW_CURSOR", is);
						event.setCancelled(true);
					}
				}
			} else if(event.getAction() == InventoryAction.DROP_ALL_CURSOR || event.getAction() == InventoryAction.DROP_ONE_CURSOR) {
				// -999 is always below the top size, so linked items count as leaving.
				if(this.cantMoveItem(event, event.getCursor(), -999)) {
					this.logLockCancel(event, "DROP_CURSOR", event.getCursor());
					event.setCancelled(true);
				}
			} else if(event.getAction() == InventoryAction.DROP_ALL_SLOT || event.getAction() == InventoryAction.DROP_ONE_SLOT) {
				if(this.cantMoveItem(event, event.getCurrentItem(), -999)) {
					this.logLockCancel(event, "DROP_SLOT", event.getCurrentItem());
					event.setCancelled(true);
				}
			} else if(event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
				// 0 counts as leaving whenever the top inventory has at least one slot (0 < size);
				// with no top inventory, 0 < 0 is false.
				if(this.cantMoveItem(event, event.getCurrentItem(), 0)) {
					this.logLockCancel(event, "MOVE_OUT", event.getCurrentItem());
					event.setCancelled(true);
				}
			} else {
				// A null target makes moveItemIsOut false, so picking an item up onto the cursor
				// is blocked only for locked items.
				if(this.cantMoveItem(event, event.getCurrentItem(), null)) {
					this.logLockCancel(event, "ITEM_TO_CURSOR", event.getCurrentItem());
					event.setCancelled(true);
					return;
				} else {
					// Only reached when the pickup is allowed; the cursor item is then checked
					// against the clicked raw slot.
					if(this.cantMoveItem(event, event.getCursor(), event.getRawSlot())) {
						this.logLockCancel(event, "CURSOR_TO_ITEM", event.getCursor());
						event.setCancelled(true);
					}
				}
			}
		}
	}

	@EventHandler(ignoreCancelled = true, priority = EventPriority.LOW)
	private void onInventoryCreative(InventoryCreativeEvent event) {
		// Creative clicks check both items with moveOut forced to true.
		if(this.cantMoveItem(event.getCurrentItem()) || this.cantMoveItem(event.getCursor())) {
			event.setCancelled(true);
		}
	}

	@EventHandler(ignoreCancelled = true)
	private void onPlayerTrackerUpdate(PlayerTrackerUpdateEvent event) {
		// Only tracking starts trigger an update: a zero health change is pushed for the tracked
		// player as seen by this observer.
		if(!event.isTracked())
			return;

		HBukkitScoreboardOptions options = this.hBukkit.getScoreboardManager().getOptions(event.getTrackedPlayer().getWorld(), false);
		if(options != null) {
			options.onPlayerHealthUpdate(event.getTrackedPlayer(), event.getPlayer(), 0D);
		}
	}

	/**
	 * MONITOR with ignoreCancelled, so only healing that actually happens is shown, as a positive
	 * change.
	 */
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	private void onEntityRegainHealth(EntityRegainHealthEvent event) {
		if(!(event.getEntity() instanceof Player)) return;

		HBukkitScoreboardOptions options = this.hBukkit.getScoreboardManager().getOptions(event.getEntity().getWorld(), false);
		if(options != null) {
			options.onPlayerHealthUpdate(((Player) event.getEntity()), null, event.getAmount());
		}
	}

	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	private void onEntityDamage(EntityDamageEvent event) {

		if(!(event.getEntity() instanceof Player)) return;

		HBukkitScoreboardOptions options = this.hBukkit.getScoreboardManager().getOptions(event.getEntity().getWorld(), false);
		if(options != null) {
			// Final damage is negated so the scoreboard receives it as a health loss.
			options.onPlayerHealthUpdate(((Player) event.getEntity()), null, -event.getFinalDamage());
		}

		HBukkitBattleManager battleManager = this.hBukkit.getPlayerManager().getBattleManager();
		if(battleManager != null) {
			HPlayer hPlayer = this.hBukkit.getPlayerManager().getHPlayer((Player) event.getEntity());
			if(hPlayer != null) {
				// Every damage cause to a known player is registered, after the scoreboard update.
				battleManager.registerDamage(hPlayer, event);
			}
		}
	}

	@EventHandler(ignoreCancelled = true, priority = EventPriority.LOW)
	private void onPlayerMove(PlayerMoveEvent event) {
		// Border enforcement here applies to spectators only.
		if(event.getPlayer().getGameMode() != GameMode.SPECTATOR) return; // only for spectators

		Location from = event.getFrom();
		Location to = event.getTo();
		// World changes are left alone.
		if(from.getWorld() != to.getWorld()) return;

		// only horizontal moves matter for the border
		if(from.getX() == to.getX() && from.getZ() == to.getZ()) {
			return;
		}

		HWorld hWorld = this.hBukkit.getWorldManager().getHWorld(to.getWorld());
		if(hWorld.getBorder().isInBorder(event.getTo())) {
			return;
		}

		// Starting outside the border sends the player to its centre; starting inside simply
		// cancels the move.
		if(!hWorld.getBorder().isInBorder(event.getFrom())) {
			// already out of the border, send back to the border center
			Location newTo = new Location(to.getWorld(), hWorld.getBorder().getCenter().getX(), 0, hWorld.getBorder().getCenter().getZ());
			// The player is placed 4 blocks above the highest block at the centre column.
			newTo.setY(newTo.getWorld().getHighestBlockYAt(newTo.getBlockX(), newTo.getBlockZ()) + 4);
			event.setTo(newTo);
		} else {
			event.setCancelled(true);
		}
	}

	@EventHandler(priority = EventPriority.LOWEST)
	private void onStatsManagerEnabled(StatsManagerEnabledEvent event) {
		// LOWEST priority runs these registrations before any higher-priority handler of the same
		// event.
		event.getStatsManager().registerStatType(this.hBukkit, PlayerStatisticType.KILLS);
		event.getStatsManager().registerStatType(this.hBukkit, PlayerStatisticType.DEATHS);
	}

	@EventHandler
	private void onServerTick(ServerTickEvent event) {
		// Runs once every 40 ticks; the work itself runs on the executor.
		if(event.getTicks() % 40 == 0) {
			HAPI.getServerManager().getExecutorService().execute(() -> {
				// Formats the first value of the recent TPS array.
				String tps = this.formatTps(NMS.getMiscAccess().getRecentTps()[0]);

				// The player lock is held for the whole loop, so the set of players can't change
				// mid-update.
				synchronized(this.hBukkit.getPlayerManager().getHPlayersSyncLock()) {
					for(HBukkitPlayer hPlayer : this.hBukkit.getPlayerManager().getHPlayers()) {
						Player player = hPlayer.getPlayer();

						if(player.isOnline()) {
							int ping = NMS.getPlayerAccess().getPing(player);

							// For example, ping 90 gives yellow and 250 gives red; a ping of 0 or
							// less shows the loading text instead of a number.
							String pingColor = (ping <= 60 ? ChatColor.GREEN.toString() :
									(ping <= 120 ? ChatColor.YELLOW.toString() :
											(ping <= 200 ? ChatColor.GOLD.toString() : ChatColor.RED.toString())));

							HAPI.getUtils().setTabHeaderAndFooter(player,
									this.tabHeader.toString(player,
											pingColor + (ping > 0 ? ping + "ms" : this.loading.toString(player)),
											tps,
											this.hBukkit.getServerData().getDisplayName()),
									this.tabFooter.toString(player));

							// Vanished players get the action-bar notice again on each refresh.
							if(hPlayer.isVanished())
								HAPI.getUtils().sendAboveHotbarMessage(hPlayer.getPlayer(),
										io.lorlaria.core.api.text.ChatColor.LIGHT_PURPLE + "Mode modération");
						}
					}
				}
			});
		}
	}

	/**
	 * Intercepts the whitelist command so that it changes the server state instead of the vanilla whitelist.
	 * @param event PlayerCommandPreprocessEvent
	 */
	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
		// Case-insensitive prefix match; the event is cancelled before the permission check, so
		// the vanilla command never runs.
		String message = event.getMessage().toLowerCase();
		if(message.startsWith("/whitelist")) {
			event.setCancelled(true);

			// Allowed for operators or holders of WHITELIST_COMMAND.
			if(!event.getPlayer().isOp()
					&& !HAPI.getPlayerManager().getHPlayer(event.getPlayer()).hasPermission(Perm.WHITELIST_COMMAND)) {
				event.getPlayer().sendMessage("\u00A74\u25A0 \u00A7cYou don't have the permission (ADMIN/OP)!");
				return;
			}
			handleWhitelist(event.getPlayer(), message);
		}
	}

	/**
	 * Intercepts the whitelist command so that it changes the server state instead of the vanilla whitelist.
	 * @param event ServerCommandEvent
	 */
	@EventHandler
	public void onServerCommand(ServerCommandEvent event) {
		String message = event.getCommand().toLowerCase();
		// Console commands have no leading slash; the namespaced form is caught too.
		if(message.startsWith("whitelist") || message.startsWith("minecraft:whitelist")) {
			event.setCancelled(true);

			if(!event.getSender().isOp()) {
				event.getSender().sendMessage("\u00A74\u25A0 \u00A7cYou don't have the permission (OP)!");
				return;
			}
			handleWhitelist(event.getSender(), message);
		}
	}

	private void handleWhitelist(CommandSender sender, String message) {
		// message is "<command> <subcommand> [player]"
		String[] args = message.trim().split("\\s+");
		String subCommand = args.length > 1 ? args[1] : "";
		String playerName = args.length > 2 ? args[2] : "";
		if(subCommand.equals("on")) {
			// On and off change the server state instead of the vanilla whitelist.
			HAPI.getServerData().setServerState(ServerState.WHITELISTED);
			sender.sendMessage("\u00A78\u25A0 \u00A77Whitelist activée !");
		} else if(subCommand.equals("off")) {
			HAPI.getServerData().setServerState(ServerState.ACCESSIBLE);
			sender.sendMessage("\u00A78\u25A0 \u00A77Whitelist désactivée !");
		} else if(subCommand.equals("add")) {
			UUID uuid = this.validateUsername(sender, playerName);
			if(uuid != null) {
				// A false result is reported as the player already being on the list.
				if(HAPI.getServerData().addPlayerToWhitelist(uuid)) {
					sender.sendMessage("\u00A78\u25A0 \u00A77Le joueur a été ajouté à la whitelist !");
				} else {
					sender.sendMessage("\u00A74\u25A0 \u00A7cCe joueur est déjà dans la whitelist !");
				}
			}
		} else if(subCommand.equals("remove")) {
			UUID uuid = this.validateUsername(sender, playerName);
			if(uuid != null) {
				if(HAPI.getServerData().removePlayerFromWhitelist(uuid)) {
					sender.sendMessage("\u00A78\u25A0 \u00A77Le joueur a été retiré de la whitelist !");
				} else {
					sender.sendMessage("\u00A74\u25A0 \u00A7cCe joueur ne fait pas partie de la whitelist !");
				}
			}
		}
	}

	private UUID validateUsername(CommandSender sender, String username) {
		// A missing name arrives as "" and goes through the same lookup; on null, the error is
		// sent here and the caller skips the change.
		UUID uuid = CoreAPI.getUuidTranslator().getUUID(username, true);
		if(uuid == null) {
			sender.sendMessage("\u00A74\u25A0 \u00A7cImpossible de trouver ce joueur !");
		}
		return uuid;
	}

	/**
	 * Notifies the addons loader that a plugin was enabled.
	 * @param event PluginEnableEvent
	 */
	@EventHandler
	private void onPluginEnable(PluginEnableEvent event) {
		// Runs for every plugin enable, not just this plugin's.
		this.hBukkit.getAddonsLoader().onPluginLoadOrEnable();
	}
	
	private boolean cantMoveItem(ItemStack is) {
		// Defaults to moveOut, so linked items are treated as leaving.
		return this.cantMoveItem(is, true);
	}
	
	private boolean cantMoveItem(ItemStack is, boolean moveOut) {
		// A null item never blocks; a locked item always does; a linked item blocks only when
		// moveOut is true.
		return (is != null) && (this.hBukkit.getItemManager().isLocked(is) || (moveOut && this.hBukkit.getItemManager().isLinked(is)));
	}
	
	private boolean cantMoveItem(InventoryClickEvent event, ItemStack is, Integer toRawSlot) {
		// Same rule, except that "leaving" is worked out from the target raw slot.
		return (is != null) && ((this.moveItemIsOut(event, toRawSlot) && this.hBukkit.getItemManager().isLinked(is)) || this.hBukkit.getItemManager().isLocked(is));
	}
	
	private boolean moveItemIsOut(InventoryClickEvent event, Integer rawSlot) {
		// A null target means the item stays with the player.
		if(rawSlot == null) return false;
		Inventory top = event.getView().getTopInventory();
		if(top == null) {
			return rawSlot < 0;
		} else {
			// Raw slots below the top size belong to the top inventory; with a top of 27, slot 5
			// counts as out and 30 does not.
			return rawSlot < top.getSize();
		}
	}

	/**
	 * Colored TPS, capped at 20 and marked with '*' when above.
	 */
	private String formatTps(double tps) {
		// Colour thresholds are above 18 (green), 16 (gold) and 14 (yellow), else red. The value
		// is rounded to two decimals and capped: 19.567 shows 19.57 in green, and 20.3 shows '*'
		// then 20.0.
		return (tps > 18.0D ? ChatColor.GREEN :
				(tps > 16.0D ? ChatColor.GOLD : (tps > 14.0D ? ChatColor.YELLOW : ChatColor.RED)))
				+ (tps > 20.0D ? "*" : "") + Math.min(Math.round(tps * 100.0D) / 100.0D, 20.0D);
	}
	
}
