/*
 * Interface for a player's cosmetic state: unlocked and active cosmetics by key, boxes, daily
 * reward times, and the reward streak.
 */
package io.lorlaria.core.api.model.player.modules;

import java.util.List;
import java.util.Map;

public interface CosmeticModule extends io.lorlaria.core.api.model.Module {

    Map<String, Integer> getUnlocked();

    Map<String, String> getActive();

    List<String> getBoxes();

    Map<String, Long> getDailyRewards();

    int getDailyRewardStreak();

    void setDailyRewardStreak(int streak);

}
