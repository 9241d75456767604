/*
 * Holds one online player's session state on a Bukkit server and serves the HPlayer API, mostly by
 * delegating to a PlayerModel. The expected lifecycle is: construct from the login handshake, then
 * init binds the Bukkit Player, then load creates the scoreboard. Next, loadData fetches the model
 * and, on the main thread, prunes expired ranks, recomputes boosts and queues display refreshes.
 * Finally, unload tears all of this down. Display setters store a value only when it changes and
 * then queue a TAB or TAG refresh with the tag manager. Most getters read localPlayerModel, so
 * they need loadData or loadPlayerModel to have run first.
 */
package io.lorlaria.bukkit.player;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.bossbar.BossBar;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.scoreboard.NameTagVisibility;
import io.lorlaria.bukkit.bossbar.internal.WitherBossBar;
import io.lorlaria.bukkit.menu.HBukkitPlayerMenu;
import io.lorlaria.bukkit.scoreboard.HBukkitTagManager;
import io.lorlaria.bukkit.scoreboard.PlayerScoreboard;
import io.lorlaria.bukkit.util.LimitZone;
import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.game.GameMode;
import io.lorlaria.core.api.i18n.SupportedLanguage;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.model.player.modules.ShopModule;
import io.lorlaria.core.api.model.rank.RankModel;
import io.lorlaria.core.api.player.Perm;
import io.lorlaria.core.api.player.PlayerLoginHandshake;
import io.lorlaria.core.api.player.PlayerOptions;
import io.lorlaria.core.api.server.LoginMode;
import io.lorlaria.core.api.text.ChatColor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * Two instances are equal when they have the same class and the same player UUID, so sets and maps
 * key on the UUID alone.
 */
public class HBukkitPlayer implements HPlayer {
    private final HBukkit hBukkit;
    private final UUID playerUniqueId;
    private Player player;
    private PlayerModel localPlayerModel;

    /**
     * Both priorities start at 0, and their setters reject negative values, so only 0 to 127 can
     * be stored.
     */
    private byte firstTabPriority = 0, secondTabPriority = 0;
    private String tabPrefix, tabSuffix, tagPrefix, tagSuffix;
    private NameTagVisibility nameTagVisibility = NameTagVisibility.ALWAYS;
    public String tabCache;
    public HBukkitTagManager.TagDisplayTeam tagCache;
    private ChatColor glowingColor;

    private final LimitZone chatLimitZone = new LimitZone(50);
    /**
     * Two-slot histories: index 0 holds the newest entry and index 1 the one before it. The paired
     * time arrays line up with them slot for slot.
     */
    private final String[] lastChatMessages = new String[2];
    private final long[] lastChatMessageTime = new long[2];
    private final String[] lastCommands = new String[2];
    private final long[] lastCommandTime = new long[2];

    /**
     * These are recomputed from permissions by updateBoosts on every loadData run; between runs
     * they keep their last values.
     */
    private int creditsBoost, coinsBoost, sharedCoinsBoost;
    public boolean vanished;
    public boolean vanishedInvisible;
    public int afkTicks;
    public Vector lastAfkLocation = new Vector();
    private int lastDeathTick = 0;

    private HBukkitPlayerMenu playerMenu;
    private long menuClickTime;
    public int menuWindowIdCounter;

    private PlayerScoreboard playerScoreboard;
    /**
     * Insertion-ordered set of wither bars shown to this player. unload clears it and sets it to
     * null.
     */
    private Set<WitherBossBar> internalBossBars = new LinkedHashSet<>();
    private long sessionTime;
    /**
     * Created lazily by the first setData call, so getData must handle a null map.
     */
    private Map<Plugin, Object> data;

    public byte[] loadEventCustomData;
    public boolean loadEventCalled;

    /**
     * These three are copied from the handshake once, in the constructor, and never change
     * afterwards.
     */
    private final boolean initialLogin;
    private final LoginMode loginMode;
    private final int clientProtocol;
    private Integer loginGroupId;

    /**
     * No Bukkit Player is bound here; isValid stays false until init is called.
     */
    public HBukkitPlayer(HBukkit hBukkit, UUID playerUniqueId, PlayerLoginHandshake loginHandshake) {
        this.hBukkit = hBukkit;
        this.playerUniqueId = playerUniqueId;
        this.initialLogin = loginHandshake.isInitialLogin();
        this.loginMode = loginHandshake.getLoginMode();
        this.clientProtocol = loginHandshake.getClientProtocol();
    }

    public HBukkit getPlugin() {
        return this.hBukkit;
    }

    /**
     * Binds the live Player. Until this runs, getPlayer falls back to a server lookup by UUID.
     */
    void init(Player player) {
        this.player = player;
    }

    /**
     * The scoreboard receives this object, so init should already have bound the player.
     */
    void load() {
        this.playerScoreboard = new PlayerScoreboard(this);
    }

    /**
     * Order matters here: bars are removed from this.player before it is set to null, and the
     * player is cleared last. The null check on the set makes a second unload skip the bar step.
     */
    void unload() {
        if (this.playerScoreboard != null) {
            this.playerScoreboard.deinit();
            this.playerScoreboard = null;
        }
        if (this.internalBossBars != null) {
            for (WitherBossBar bossBar : internalBossBars) {
                bossBar.getParentBossBar().removePlayer(this.player);
            }
            // ViaVersion bars are not in that set: every bar of the manager drops the player.
            for (BossBar bossBar : this.hBukkit.getBossBarManager().getBossBars()) {
                bossBar.removePlayer(this.player);
            }
            internalBossBars.clear();
            internalBossBars = null;
        }
        this.sessionTime = 0L;
        this.player = null;
    }

    /**
     * When loadPlayerModel is false, the model must already be set, for example by
     * loadPlayerModel(PlayerModel). The name copy dereferences this.player, so init must have run
     * first.
     */
    public void loadData(boolean loadPlayerModel) {
        if (loadPlayerModel) {
            this.localPlayerModel = this.hBukkit.getPlayerModel(this.playerUniqueId);
        }
        if (!this.hBukkit.useData()) {
            this.localPlayerModel.setPlayerName(this.player.getName());
        }
        // Runs on the main thread in a later tick, so boosts and displays are not updated yet when
        // loadData returns.
        Bukkit.getScheduler().runTask(HBukkit.get(), () -> {
            boolean needUpdate = false;
            if (this.localPlayerModel.permissions().isNeedRankUpdate()) {
                // Walks a copy, as expired ranks are removed from the model's map on the way.
                for (Map.Entry<Integer, Long> entry : new HashMap<>(this.localPlayerModel.permissions().getRanks()).entrySet()) {
                    RankModel rankModel = this.hBukkit.getCoreAPI().getPlayerHandler().getRankById(entry.getKey());
                    long expiration = entry.getValue();
                    // A rank is dropped when its id is no longer known, or when its expiration is
                    // positive and already past. An expiration of 0 or below never expires; for
                    // example, 0 is kept, while 1000 is dropped because the current time is far
                    // beyond it.
                    if (rankModel == null || (expiration > 0 && expiration < System.currentTimeMillis())) {
                        this.localPlayerModel.permissions().getRanks().remove(entry.getKey());
                        needUpdate = true;
                        // Unknown ranks are removed silently. The expiry notice goes out only for
                        // known ranks and only while the player is online.
                        if (rankModel != null && this.player != null && this.player.isOnline()) {
                            // The notice is sent 3 seconds later from the server manager's
                            // executor rather than from the main-thread task.
                            this.hBukkit.getServerManager().getExecutorService().schedule(() -> {
                                this.player.sendMessage("");
                                this.player.sendMessage(ChatColor.RED + "Votre grade " + rankModel.getDisplayName() + ChatColor.RED + " a expiré !");
                                this.player.sendMessage(ChatColor.GRAY + "Boutique : " + ChatColor.YELLOW + "store.example");
                                this.player.sendMessage("");
                            }, 3L, TimeUnit.SECONDS);
                        }
                    }
                }
            }
            // Boosts are computed after pruning, so permissions from expired ranks no longer count
            // toward them.
            this.updateBoosts();
            this.hBukkit.getPlayerManager().updateTitleDisplay(this);
            this.updateTabDisplay();
            this.updateTagDisplay();
            // The model is written back only when at least one rank was removed.
            if (needUpdate) {
                this.updatePlayerModel();
            }
        });
    }

    @Override
    public UUID getPlayerUniqueId() {
        return playerUniqueId;
    }

    @Override
    public PlayerModel getPlayerModel() {
        return this.localPlayerModel;
    }

    public void loadPlayerModel(PlayerModel playerModel) {
        this.localPlayerModel = playerModel;
    }

    @Override
    public void updatePlayerModel() {
        this.localPlayerModel.updateModel(true);
    }

    /**
     * Prefers the bound player, otherwise asks the server by UUID. That lookup can return null
     * when the player is not online here.
     */
    @Override
    public Player getPlayer() {
        if (player != null) {
            return this.player;
        } else {
            return Bukkit.getServer().getPlayer(this.playerUniqueId);
        }
    }

    /**
     * True only between init and unload.
     */
    @Override
    public boolean isValid() {
        return this.player != null;
    }

    @Override
    public boolean isInitialLogin() {
        return this.initialLogin;
    }

    public LoginMode getLoginMode() {
        return this.loginMode;
    }

    public Integer getLoginGroupId() {
        return this.loginGroupId;
    }

    @Override
    public double getCredits() {
        return localPlayerModel.currencies().getCredits();
    }

    @Override
    public double getCoins() {
        return localPlayerModel.currencies().getCoins();
    }

    @Override
    public double getTotalCoins() {
        return localPlayerModel.currencies().getTotalCoins();
    }

    @Override
    public int getCreditsBoost() {
        return this.creditsBoost;
    }

    @Override
    public int getCoinsBoost() {
        return this.coinsBoost;
    }

    @Override
    public int getSharedCoinsBoost() {
        return this.sharedCoinsBoost;
    }

    @Override
    public int getExperience(GameMode gameMode) {
        return localPlayerModel.statistics().getExperience(gameMode);
    }

    @Override
    public int getNetworkExperience() {
        return localPlayerModel.statistics().getNetworkExperience();
    }

    @Override
    public ShopModule getShopModule() {
        return localPlayerModel.shop();
    }

    @Override
    public PlayerOptions getOptions() {
        return localPlayerModel.options();
    }

    @Override
    public SupportedLanguage getLanguage() {
        return localPlayerModel.getLanguage();
    }

    @Override
    public void setLanguage(SupportedLanguage language) {
        this.localPlayerModel.setLanguage(language);
        this.updatePlayerModel();
    }

    @Override
    public Iterator<RankModel> getRanks() {
        return this.localPlayerModel.permissions().getRanksCache();
    }

    @Override
    public RankModel getRank() {
        return this.localPlayerModel.permissions().getRank();
    }

    @Override
    public boolean hasRank(int rankId) {
        return this.localPlayerModel.permissions().hasRank(rankId);
    }

    @Override
    public boolean hasPermission(Perm permission) {
        return this.hasPermission(permission.getPermissionNode());
    }

    @Override
    public boolean hasPermission(String permission) {
        return this.localPlayerModel.permissions().hasPermission(permission);
    }

    @Override
    public String getRealName() {
        return this.localPlayerModel.getPlayerName();
    }

    @Override
    public boolean hasCustomName() {
        return false;
    }

    @Override
    public String getDisplayName() {
        // Uses the real rank, not the nickname rank that getLongPrefix and the other prefix and
        // suffix getters go through.
        return this.getRank().getLongPrefix() + this.getRealName();
    }

    @Override
    public String getLongPrefix() {
        return this.getCustomRankModel().getLongPrefix();
    }

    @Override
    public String getShortPrefix() {
        return this.getCustomRankModel().getShortPrefix();
    }

    @Override
    public String getLongSuffix() {
        return this.getCustomRankModel().getLongSuffix();
    }

    @Override
    public String getShortSuffix() {
        return this.getCustomRankModel().getShortSuffix();
    }

    @Override
    public byte getRankWeight() {
        return this.getCustomRankModel().getWeight();
    }

    /**
     * Returns the nickname's rank when a nickname is set and that rank is non-null; otherwise it
     * returns the real rank.
     */
    public RankModel getCustomRankModel() {
        if (this.hasNickname()) {
            if (this.getNicknameRank() != null)
                return this.getNicknameRank();
        }

        return this.getRank();
    }

    @Override
    public boolean hasNickname() {
        return this.localPlayerModel.nickname().has();
    }

    @Override
    public String getNickname() {
        return this.localPlayerModel.nickname().getUsername();
    }

    @Override
    public RankModel getNicknameRank() {
        return this.localPlayerModel.nickname().getRankModel();
    }


    /**
     * The suffixes are passed their current values, so the equality checks return early and the
     * suffixes keep whatever was set before. The first priority comes from the rank weight, and
     * the second is reset to 0.
     */
    @Override
    public void setRankTag() {
        this.setTagPrefix(this.getShortPrefix());
        this.setTagSuffix(this.tagSuffix);

        this.setTabPrefix(this.getLongPrefix());
        this.setTabSuffix(this.tabSuffix);

        this.setFirstTabPriority(this.getRankWeight());
        this.setSecondTabPriority((byte) 0);
    }

    @Override
    public byte getFirstTabPriority() {
        return firstTabPriority;
    }

    /**
     * A negative value throws IllegalArgumentException through Preconditions. An unchanged value
     * returns without queuing anything, and a change queues a TAG refresh.
     */
    @Override
    public void setFirstTabPriority(byte firstTabPriority) {
        Preconditions.checkArgument(firstTabPriority >= 0, "firstTabPriority >= 0");
        if (this.firstTabPriority == firstTabPriority) return;
        this.firstTabPriority = firstTabPriority;
        this.updateTagDisplay();
    }

    @Override
    public byte getSecondTabPriority() {
        return secondTabPriority;
    }

    @Override
    public void setSecondTabPriority(byte secondTabPriority) {
        // Same rule as the first priority: negative values throw, and only a real change queues a
        // TAG refresh.
        Preconditions.checkArgument(secondTabPriority >= 0, "secondTabPriority >= 0");
        if (this.secondTabPriority == secondTabPriority) return;
        this.secondTabPriority = secondTabPriority;
        this.updateTagDisplay();
    }

    @Override
    public String getTabPrefix() {
        return tabPrefix;
    }

    /**
     * Null-aware change check: null to null and "a" to "a" both return early, while null to "a" or
     * "a" to null stores the new value and queues a TAB refresh.
     */
    @Override
    public void setTabPrefix(String tabPrefix) {
        if (this.tabPrefix != null) {
            if (this.tabPrefix.equals(tabPrefix)) return;
        } else if (tabPrefix == null) return;
        this.tabPrefix = tabPrefix;
        this.updateTabDisplay();
    }

    @Override
    public String getTabSuffix() {
        return tabSuffix;
    }

    @Override
    public void setTabSuffix(String tabSuffix) {
        if (this.tabSuffix != null) {
            if (this.tabSuffix.equals(tabSuffix)) return;
        } else if (tabSuffix == null) return;
        this.tabSuffix = tabSuffix;
        this.updateTabDisplay();
    }

    @Override
    public String getTagPrefix() {
        return tagPrefix;
    }

    @Override
    public void setTagPrefix(String tagPrefix) {
        // Same null-aware check as the tab prefix, but a change queues a TAG refresh.
        if (this.tagPrefix != null) {
            if (this.tagPrefix.equals(tagPrefix)) return;
        } else if (tagPrefix == null) return;
        this.tagPrefix = tagPrefix;
        this.updateTagDisplay();
    }

    @Override
    public String getTagSuffix() {
        return tagSuffix;
    }

    @Override
    public void setTagSuffix(String tagSuffix) {
        if (this.tagSuffix != null) {
            if (this.tagSuffix.equals(tagSuffix)) return;
        } else if (tagSuffix == null) return;
        this.tagSuffix = tagSuffix;
        this.updateTagDisplay();
    }

    @Override
    public NameTagVisibility getNameTagVisibility() {
        return nameTagVisibility;
    }

    @Override
    public void setNameTagVisibility(NameTagVisibility nameTagVisibility) {
        // Null is ignored rather than stored, so the visibility is never null and the equals call
        // below is always safe.
        if (nameTagVisibility == null) return;
        if (this.nameTagVisibility.equals(nameTagVisibility)) return;
        this.nameTagVisibility = nameTagVisibility;
        this.updateTagDisplay();
    }

    @Override
    public ChatColor getGlowingColor() {
        return glowingColor;
    }

    @Override
    public void setGlowingColor(ChatColor glowingColor) {
        // Compared by reference. Null is accepted and counts as a change when a colour was set
        // before.
        if (this.glowingColor != glowingColor) {
            this.glowingColor = glowingColor;
            this.updateTagDisplay();
        }
    }

    /**
     * Only queues work with the tag manager; the display is not updated within this call.
     */
    public void updateTabDisplay() {
        this.hBukkit.getTagManager().queueUpdate(this, HBukkitTagManager.Display.TAB);
    }

    public void updateTagDisplay() {
        this.hBukkit.getTagManager().queueUpdate(this, HBukkitTagManager.Display.TAG);
    }

    public LimitZone getChatLimitZone() {
        return chatLimitZone;
    }

    public String[] getLastChatMessages() {
        return lastChatMessages;
    }

    public long[] getLastChatMessageTime() {
        return lastChatMessageTime;
    }

    public String[] getLastCommands() {
        return lastCommands;
    }

    public long[] getLastCommandTime() {
        return lastCommandTime;
    }

    /**
     * Shifts the history down one slot: after sending "a" and then "b", slot 0 is "b", slot 1 is
     * "a", and anything older is gone.
     */
    public void chatMessageSent(String chatMessage, long currentTime) {
        this.lastChatMessages[1] = this.lastChatMessages[0];
        this.lastChatMessages[0] = chatMessage;
        this.lastChatMessageTime[1] = this.lastChatMessageTime[0];
        this.lastChatMessageTime[0] = currentTime;
    }

    /**
     * Same two-slot shift as chat, applied to commands.
     */
    public void commandExecuted(String command, long currentTime) {
        this.lastCommands[1] = this.lastCommands[0];
        this.lastCommands[0] = command;
        this.lastCommandTime[1] = this.lastCommandTime[0];
        this.lastCommandTime[0] = currentTime;
    }

    @Override
    public int getAfkTicks() {
        return afkTicks;
    }

    @Override
    public void teleportToServer(String serverId) {
        this.teleportToServer(serverId, null);
    }

    @Override
    public void teleportToServer(String serverId, byte[] customData) {
        // The proxy's connect request carries no custom data.
        this.joinServer(serverId);
    }

    /**
     * Only the first call builds the menu and notifies the menu manager; later calls do nothing.
     */
    @Override
    public void enablePlayerMenu() {
        if (this.playerMenu == null) {
            this.playerMenu = new HBukkitPlayerMenu(this.hBukkit.getMenuManager(), this);
            this.hBukkit.getMenuManager().enablePlayerMenu();
        }
    }

    @Override
    public HBukkitPlayerMenu getPlayerMenu() {
        return playerMenu;
    }

    @Override
    public boolean hasPlayerMenu() {
        return playerMenu != null;
    }

    /**
     * Throttles clicks to one per 150 ms. A rejected click does not move the reference time. For
     * example, clicks at 1000, 1100 and 1200 ms give accept, reject (100 ms gap) and accept (200
     * ms gap). Math.abs also rejects when the clock steps back by less than 150 ms.
     */
    public boolean canClickMenu() {
        long time = System.currentTimeMillis();
        if (Math.abs(time - this.menuClickTime) <= 150L) return false;
        this.menuClickTime = time;
        return true;
    }

    public PlayerScoreboard getPlayerScoreboard() {
        return this.playerScoreboard;
    }

    public void addInternalWitherBar(WitherBossBar bossBar) {
        this.internalBossBars.add(bossBar);
    }

    public void removeInternalWitherBar(WitherBossBar bossBar) {
        this.internalBossBars.remove(bossBar);
    }

    public Set<WitherBossBar> getInternalBossBars() {
        return this.internalBossBars;
    }

    @Override
    public void setData(Plugin plugin, Object data) {
        // One value is stored per plugin, and a later call replaces the earlier value.
        if (this.data == null) {
            this.data = new HashMap<>();
        }
        this.data.put(plugin, data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(Plugin plugin) {
        if (this.data == null) return null;
        return (T) this.data.get(plugin);
    }

    @Override
    public boolean isInModeratorMode() {
        // Derived from the login mode, so it cannot change during the session.
        return this.loginMode == LoginMode.MODERATE;
    }

    @Override
    public int getLastDeathTick() {
        return lastDeathTick;
    }

    public void setLastDeathTick(int lastDeathTick) {
        this.lastDeathTick = lastDeathTick;
    }

    @Override
    public int getProtocolVersion() {
        return this.clientProtocol;
    }

    @Override
    public void setTabFooter(BaseComponent[] components) {
        // The header is an empty string, and the components are flattened to legacy text for the
        // footer.
        HAPI.getUtils().setTabHeaderAndFooter(this.getPlayer(), "", BaseComponent.toLegacyText(components));
    }

    @Override
    public void joinServer(String serverName) {
        CoreAPI.getNetworkHandler().sendPlayer(this.playerUniqueId, serverName);
    }

    @Override
    public void joinServerQueue(String serverName) {
        CoreAPI.getNetworkHandler().addToServerQueue(this.playerUniqueId, serverName);
    }

    @Override
    public void joinQueue(String gameType) {
        CoreAPI.getNetworkHandler().addToQueue(this.playerUniqueId, gameType);
    }

    @Override
    public void joinQueue(String gameType, String modeName) {
        CoreAPI.getNetworkHandler().addToQueue(this.playerUniqueId, gameType, modeName);
    }

    @Override
    public void joinQueue(String gameType, String modeName, String mapName) {
        CoreAPI.getNetworkHandler().addToQueue(this.playerUniqueId, gameType, modeName, mapName);
    }

    @Override
    public void leaveQueue(String reason) {
        CoreAPI.getNetworkHandler().removeFromQueue(this.playerUniqueId, reason);
    }

    @Override
    public void leaveQueue() {
        // Leaves the queue with an empty reason string.
        this.leaveQueue("");
    }

    /**
     * The vanished guard ensures the manager's counter goes up only once per vanish.
     */
    public void enableVanish() {
        if (this.vanished) return;
        this.vanished = true;
        HBukkitPlayerManager playerManager = this.hBukkit.getPlayerManager();
        ++playerManager.vanishedPlayersCount;
        this.setVanish(true);
    }

    /**
     * Acts only on a real change. When hiding, operators keep seeing this player and everyone else
     * is hidden from; when showing, every other player sees them again. The player's own entry is
     * skipped.
     */
    public void setVanish(boolean vanished) {
        if (this.vanishedInvisible == vanished) {
            return;
        }
        this.vanishedInvisible = vanished;
        for (Player otherPlayer : Bukkit.getOnlinePlayers()) {
            if (otherPlayer == this.player) {
                continue;
            }
            if (vanished) {
                if (!otherPlayer.isOp()) {
                    otherPlayer.hidePlayer(this.player);
                    continue;
                }
            }
            otherPlayer.showPlayer(this.player);
        }
    }

    public boolean isVanished() {
        return vanished;
    }

    public boolean isVanishedInvisible() {
        return vanishedInvisible;
    }

    /**
     * Resets all boosts, then adds the highest personal boost tier and, separately, the highest
     * superboost tier. The global boosts add 50 each, but only when no superboost permission
     * matched. For example, boost.200 with superboost.100 gives 300 coins and 0 shared, while
     * boost.50 with global.boost.1 and global.boost.3 gives 50 coins and 100 shared.
     */
    private void updateBoosts() {
        this.creditsBoost = 0;
        this.coinsBoost = 0;
        this.sharedCoinsBoost = 0;

        if (this.hasPermission("player.boost.300"))
            this.coinsBoost += 300;
        else if (this.hasPermission("player.boost.200"))
            this.coinsBoost += 200;
        else if (this.hasPermission("player.boost.100"))
            this.coinsBoost += 100;
        else if (this.hasPermission("player.boost.50"))
            this.coinsBoost += 50;

        if (this.hasPermission("player.superboost.300"))
            this.coinsBoost += 300;
        else if (this.hasPermission("player.superboost.200"))
            this.coinsBoost += 200;
        else if (this.hasPermission("player.superboost.100"))
            this.coinsBoost += 100;
        else {
            if (this.hasPermission("global.boost.1"))
                this.sharedCoinsBoost += 50;
            if (this.hasPermission("global.boost.2"))
                this.sharedCoinsBoost += 50;
            if (this.hasPermission("global.boost.3"))
                this.sharedCoinsBoost += 50;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance with the same UUID is never
        // equal to this one.
        if (o == null || getClass() != o.getClass()) return false;
        HBukkitPlayer that = (HBukkitPlayer) o;
        return playerUniqueId.equals(that.playerUniqueId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals because both use only the UUID.
        return playerUniqueId.hashCode();
    }
}
