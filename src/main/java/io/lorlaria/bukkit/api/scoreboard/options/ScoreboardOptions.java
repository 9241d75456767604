package io.lorlaria.bukkit.api.scoreboard.options;

/**
 * Three independent display toggles for a world: kills in the tab list, health in the tab list and
 * health above heads. Obtained per world through ScoreboardManager.getOptions.
 */
public interface ScoreboardOptions {

    /**
     * Get if NameTags kills are shown in the TAB
     *
     * @return True if they are, false otherwise
     */
    boolean isShowTabKills();

    /**
     * Define if NameTags kills should be shown in the TAB
     *
     * @param showTabKills True to show, false to hide
     */
    void setShowTabKills(boolean showTabKills);

    /**
     * Get if NameTags hearts are shown in the TAB
     *
     * @return True if they are, false otherwise
     */
    boolean isShowTabHealth();

    /**
     * Define if NameTags hearts should be shown in the TAB
     *
     * @param showTabHealth True to show, false to hide
     */
    void setShowTabHealth(boolean showTabHealth);

    /**
     * Get if NameTags hearts are shown above players' heads
     *
     * @return True if they are, false otherwise
     */
    boolean isShowHeadHealth();

    /**
     * Define if NameTags hearts should be shown above players' heads
     *
     * @param showHeadHealth True to show, false to hide
     */
    void setShowHeadHealth(boolean showHeadHealth);

}
