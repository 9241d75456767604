/*
 * Contract for a guild's experience, elo and coins; level can be read but has no setter.
 */
package io.lorlaria.core.api.model.guild.modules;

import io.lorlaria.core.api.model.Module;

public interface GuildStatisticsModule extends Module {

    int getExperience();

    void setExperience(int experience);

    int getLevel();

    int getElo();

    void setElo(int elo);

    int getCoins();

    void setCoins(int coins);
}
