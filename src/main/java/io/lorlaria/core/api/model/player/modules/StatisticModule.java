/*
 * Player module contract tracking play time and experience per game mode, with network-wide totals
 * and string-keyed maps of play time, experience and achievements.
 */
package io.lorlaria.core.api.model.player.modules;

import io.lorlaria.core.api.game.GameMode;
import io.lorlaria.core.api.model.Module;

import java.util.Map;

public interface StatisticModule extends Module {

    /**
     * These maps are keyed by strings, while the per-mode accessors below take a GameMode.
     */
    Map<String, Long> getPlayTime();

    Map<String, Integer> getExperience();

    Map<String, Integer> getAchievements();

    long getNetworkPlayTime();

    long getPlayTime(final GameMode type);

    void addPlayTime(final GameMode type, final long ms);

    int getNetworkExperience();

    int getExperience(final GameMode type);

    void addExperience(final GameMode type, final int exp);

}
