package io.lorlaria.bukkit.api.player;

import io.lorlaria.bukkit.api.player.battle.BattleManager;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Entry point for looking up HPlayer wrappers and for per-server player settings.
 */
public interface
    HPlayerManager {

    /**
     * Decides how name tags and tab sorting are handled; see TitleDisplayMode.
     */
    TitleDisplayMode getTitleDisplayMode();

    void setTitleDisplayMode(
        TitleDisplayMode titleDisplayMode);

    /**
     * Gets an instance of a Lorlaria Player.
     * This can be null if the provided player is not valid.
     */
    HPlayer getHPlayer(Player player);

    /**
     * Same lookup keyed by UUID. Handle a null result the same way as with the Player overload.
     */
    HPlayer getHPlayer(UUID playerUniqueId);

    /**
     * Players that are AFK since a specified number of minutes will be kicked.
     * <= 0 means never kick.
     *
     * @return tha amount of minutes to wait before kicking an inactive player.
     */
    int getAfkKickThreshold();

    /**
     * Set a new automatic kick for inactivity.
     * Afk players will be kicked after the specified number of minutes of inactivity.
     *
     * @param minutes the number of minutes to wait before kicking an inactive player.
     */
    void setAfkKickThreshold(
        int minutes);

    /**
     * Sets whether or not the default battle manager should be used.
     *
     * @param plugin the plugin that wants to use it.
     * @param enabled true to use it, false to disable the battle manager.
     */
    void useBattleManager(
        Plugin plugin,
        boolean enabled);

    /**
     * Gets the battle manager.
     */
    BattleManager getBattleManager();
}
