package io.lorlaria.bukkit.api.player;

/**
 * Chosen through HPlayerManager#setTitleDisplayMode.
 */
public enum
    TitleDisplayMode
{

    /**
     * This will remove all titles for the player, and create sorting so that teams
     * of the player can be handled by minigames.
     */
    NONE,

    /**
     * This will create and manage tags for players according to their rank.
     */
    RANK,

    /**
     * Game-oriented tags.
     */
    GAME_TEAM
}
