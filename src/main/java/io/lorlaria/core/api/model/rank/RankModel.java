/*
 * Read-only view of a rank: its identity, name, weight, display strings, its own and effective
 * permission lists, and the id of the rank it inherits from.
 */
package io.lorlaria.core.api.model.rank;

import java.util.List;

public interface RankModel {

    int getId();
    String getName();
    byte getWeight();
    String getDisplayName();
    String getLongPrefix();
    String getLongSuffix();
    String getShortPrefix();
    String getShortSuffix();
    String getPrefix();
    String getSuffix();
    String getColor();
    List<String> getPermissions();
    List<String> getEffectivePermissions();
    int getInheritanceRankId();

}
