package io.lorlaria.bukkit.api.player;

import io.lorlaria.bukkit.api.menu.PlayerMenu;
import io.lorlaria.bukkit.api.scoreboard.NameTagVisibility;
import io.lorlaria.core.api.game.GameMode;
import io.lorlaria.core.api.i18n.SupportedLanguage;
import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.model.player.modules.ShopModule;
import io.lorlaria.core.api.model.rank.RankModel;
import io.lorlaria.core.api.player.Perm;
import io.lorlaria.core.api.player.PlayerOptions;
import io.lorlaria.core.api.text.ChatColor;

import java.util.Iterator;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Wrapper for the Spigot {@link Player} that is enhanced to
 * provide an API for the lorlaria Platform.
 */
public interface HPlayer {

    /**
     * @return the UUID of the player, from {@link Player#getUniqueId()}.
     */
    UUID getPlayerUniqueId();

    /**
     * @return the {@link PlayerModel} of the player which is in cache.
     * Consider using {@link #updatePlayerModel()} if you need updated information.
     */
    PlayerModel getPlayerModel();

    /**
     * This is an expensive operation and should be used wisely.
     * <p>
     * Updates the {@link PlayerModel} of the player within the cache.
     * <p>
     * Updating the model should be done only when needed, as it
     * performs a query on the database.
     */
    void updatePlayerModel();

    /**
     * @return the instance {@link Player} related to the current {@link HPlayer}.
     * This might return {@code null} if the player is not online.
     */
    Player getPlayer();

    /**
     * @return whether or not the {@link HPlayer} is an actual online player.
     */
    boolean isValid();

    /**
     * @return if it's the first time this player is playing on the network.
     */
    boolean isInitialLogin();

    /**
     * @return the amount of credits the player has.
     */
    double getCredits();

    /**
     * @return the amount of coins the player has.
     */
    double getCoins();

    /**
     * @return the total amount of coins earned by the player.
     */
    double getTotalCoins();

    /**
     * @return the percentage of additional credits.
     */
    int getCreditsBoost();

    /**
     * @return the percentage of additional coins.
     */
    int getCoinsBoost();

    /**
     * @return the percentage of additional coins shared upon the entire team (if in a team).
     */
    int getSharedCoinsBoost();

    /**
     * Get the amount of experience of the player for the specified game mode.
     *
     * @param gameMode the mode of the game.
     * @return the amount of experience for this mode.
     */
    int getExperience(GameMode gameMode);

    /**
     * @return the network level (or "network experience")
     */
    int getNetworkExperience();

    /**
     * Player options contain values editable by the player
     * for his profile.
     *
     * @return the {@link PlayerOptions} of the player, created on join.
     */
    PlayerOptions getOptions();

    /**
     * @return the user interface language.
     */
    SupportedLanguage getLanguage();

    /**
     * Allows to change the user interface language.
     *
     * @param language the {@link SupportedLanguage} to set.
     */
    void setLanguage(SupportedLanguage language);

    /**
     * Returns true if this player has an active rank.
     *
     * @param rankId the rank ID.
     * @return true if this player has an active rank.
     */
    boolean hasRank(int rankId);

    /**
     * Gets an iterator on the player ranks.
     *
     * @return the {@link Iterator} containing the player ranks.
     */
    Iterator<RankModel> getRanks();

    /**
     * Gets the main rank that should be used to place the player in the
     * hierarchy.
     *
     * @return the main rank of the player.
     */
    RankModel getRank();

    /**
     * Returns true if the player has the related permission.
     *
     * @param perm the predefined permission.
     * @return true if the player has the permission.
     */
    boolean hasPermission(Perm perm);

    /**
     * Returns true if the player has the related permission.
     *
     * @param perm the permission node.
     * @return true if the player has the permission.
     */
    boolean hasPermission(String perm);

    /**
     * True if this player has a custom name (like nicks).
     *
     * @return True if this player has a custom name (like nicks).
     */
    boolean hasCustomName();

    /**
     * Get the real name (in chat), used in places like kick or bans.
     * It's the effective username without any colors or additional tag.
     *
     * @return the player's real name.
     */
    String getRealName();

    /**
     * Get the player's short colored name, used in rapid games like BedWars.
     *
     * @return the player's expected short colored name.
     */
    String getDisplayName();

    /**
     * @return the "long" prefix of the player. This should be a clickable
     * statistics shortcut popup.
     */
    String getLongPrefix();

    /**
     * @return the "short" prefix of the player. This should be used in chat
     * and any kind of player representation.
     */
    String getShortPrefix();

    /**
     * @return the "long" suffix of the player. This should be a clickable
     * statistics shortcut popup.
     */
    String getLongSuffix();

    /**
     * @return the "short" suffix of the player. This should be used in chat
     * and any kind of player representation.
     */
    String getShortSuffix();

    /**
     * Gets the player rank weight.
     * <p>
     * The weight represents the power of a rank.
     *
     * @return the weight of the current player.
     */
    byte getRankWeight();

    /**
     * @return if the current player has a nickname.
     */
    boolean hasNickname();

    /**
     * @return the current player nick.
     */
    String getNickname();

    /**
     * @return a pseudo rank for the current player nick.
     */
    RankModel getNicknameRank();

    /**
     * Updates the rank of the player based on information from
     * {@link #getRank()}.
     */
    void setRankTag();

    /**
     * Gets the first tab priority of the player.
     *
     * @return the first priority of the player.
     */
    byte getFirstTabPriority();

    /**
     * Sets the first tab priority of the player. It's used to
     * sort all players in the tab list.
     *
     * @param tabPriority the first tab priority.
     */
    void setFirstTabPriority(byte tabPriority);

    /**
     * Gets the second tab priority of the player.
     *
     * @return the second priority of the player.
     */
    byte getSecondTabPriority();

    /**
     * Sets the second tab priority of the player.
     *
     * @param tabPriority the second tab priority.
     */
    void setSecondTabPriority(byte tabPriority);

    /**
     * @return the prefix of the player in the tab list.
     */
    public String getTabPrefix();

    /**
     * Sets this player's tab prefix (used to specify the "rank").
     *
     * @param prefix the new tab prefix.
     */
    void setTabPrefix(String prefix);

    /**
     * @return the suffix of the player in the tab list.
     */
    public String getTabSuffix();

    /**
     * Sets this player's tab suffix (used to specify the "rank").
     *
     * @param suffix the new tab suffix.
     */
    void setTabSuffix(String suffix);

    /**
     * @return the prefix of the player tag.
     */
    public String getTagPrefix();

    /**
     * Sets this player's tag prefix (the part displayed above the player head).
     *
     * @param prefix the new tag prefix.
     */
    void setTagPrefix(String prefix);

    /**
     * @return the suffix of the player tag.
     */
    public String getTagSuffix();

    /**
     * Sets this player's tag suffix (the part displayed above the player head).
     *
     * @param suffix the new tag suffix.
     */
    void setTagSuffix(String suffix);

    /**
     * Gets the player's {@link NameTagVisibility}.
     * A null value means that the visibility is unset.
     *
     * @return the visibility of the player.
     */
    public NameTagVisibility getNameTagVisibility();

    /**
     * Sets the player's {@link NameTagVisibility}.
     *
     * @param visibility the visibility of the player.
     */
    public void setNameTagVisibility(NameTagVisibility visibility);

    /**
     * Gets the player's glowing color.
     *
     * @return the glowing color of the player, or null if none.
     */
    public ChatColor getGlowingColor();

    /**
     * Sets the player's glowing color.
     * A null value means no glowing color.
     *
     * @param color the glowing color to apply.
     */
    public void setGlowingColor(ChatColor color);

    /**
     * Returns the shop module of the player.
     */
    public ShopModule getShopModule();

    /**
     * @return the number of ticks without action from this player.
     */
    int getAfkTicks();

    /**
     * Teleport a player to a specified server.
     *
     * @param server the server to teleport to.
     */
    void teleportToServer(String server);

    /**
     * Teleport a player to a specified server.
     *
     * @param server the server to teleport to.
     * @param data the metadata information of the player.
     */
    void teleportToServer(String server, byte[] data);

    /**
     * Goes with hasPlayerMenu and getPlayerMenu. This interface has no method that disables the
     * menu again once it is enabled.
     */
    void enablePlayerMenu();

    /**
     * Call hasPlayerMenu first; this contract does not say what is returned when the player has no
     * menu.
     */
    PlayerMenu getPlayerMenu();

    /**
     * Tells whether this player has a PlayerMenu that getPlayerMenu can return.
     */
    boolean hasPlayerMenu();

    /**
     * Sets attached data to the player.
     * Only the related plugin can remove it.
     */
    void setData(Plugin plugin, Object data);

    /**
     * Gets data attached to the player (can be null).
     */
    <T> T getData(Plugin plugin);

    /**
     * Measured in ticks, the same unit as getAfkTicks and the battle history. This contract does
     * not say what is returned before the first death.
     */
    int getLastDeathTick();

    /**
     * Tells whether this player is currently in moderator mode.
     */
    boolean isInModeratorMode();

    /**
     * Gets the protocol version of the player client.
     */
    int getProtocolVersion();

    /**
     * Sends a message in the tab footer.
     *
     * @param footer the message to send in the tab footer.
     */
    void setTabFooter(BaseComponent[] footer);

    /**
     * The target names the server to join. Server changes are also declared in teleportToServer
     * and joinServerQueue.
     */
    void joinServer(String target);

    /**
     * Takes the same kind of target as joinServer, but is declared separately to join through a
     * queue.
     */
    void joinServerQueue(String target);

    /**
     * The queue name always comes first; the longer overloads add a target and then a team before
     * it.
     */
    void joinQueue(String name);

    /**
     * Same as joinQueue(String), plus a target for the named queue.
     */
    void joinQueue(String name, String target);

    /**
     * The parameter order is name, team, target, so team comes before target here.
     */
    void joinQueue(String name, String team, String target);

    /**
     * Leaves only the queue with this name.
     */
    void leaveQueue(String name);

    /**
     * Takes no queue name, unlike leaveQueue(String).
     */
    void leaveQueue();
}
