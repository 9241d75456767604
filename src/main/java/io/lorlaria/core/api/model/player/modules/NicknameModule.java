/*
 * Interface for a player's nickname: a username, a rank id with its resolved RankModel, and the
 * has method.
 */
package io.lorlaria.core.api.model.player.modules;

import io.lorlaria.core.api.model.rank.RankModel;

public interface NicknameModule extends io.lorlaria.core.api.model.Module {

    String getUsername();

    int getRank();

    void setUsername(String name);

    void setRank(int rank);

    boolean has();

    RankModel getRankModel();
}
