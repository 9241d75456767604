/*
 * Interface for a player's permission state: persisted rank ids with expiry values and custom
 * nodes, plus the resolved ranks, the chosen rank, and checks by rank id or permission node built
 * from them.
 */
package io.lorlaria.core.api.model.player.modules;

import io.lorlaria.core.api.model.rank.RankModel;
import io.lorlaria.core.api.player.Perm;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface PermissionModule extends io.lorlaria.core.api.model.Module {

    Map<Integer, Long> getRanks();

    List<String> getCustomPermissions();

    boolean isNeedRankUpdate();

    Iterator<RankModel> getRanksCache();

    RankModel getRank();

    boolean hasRank(int id);

    boolean hasPermission(Perm permission);

    boolean hasPermission(String s);


}
