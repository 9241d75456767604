/*
 * Holds a player's rank assignments and extra permission nodes, and turns them into the caches
 * that permission checks read. The persisted inputs are the ranks map (rank id to expiry) and
 * customPermissions. refresh resolves the ids through the player handler, drops expired entries,
 * picks the applicable rank, and flattens each rank's effective permissions plus the custom nodes
 * into permissionsCache. hasPermission and hasRank only read these caches, so refresh must run
 * after the inputs change and before any check. writeData and readData carry both the inputs and
 * the caches in one fixed order.
 */
package io.lorlaria.core.api.model.player.modules;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.model.rank.RankModel;
import io.lorlaria.core.api.player.Perm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CorePermissionModule implements DataSerializable, PermissionModule {

    /**
     * Maps a rank id to an expiry in epoch milliseconds; refresh treats any negative expiry as
     * permanent and drops entries whose time has passed.
     */
    @Expose private Map<Integer, Long> ranks;
    @Expose private List<String> customPermissions;

    /**
     * The unannotated fields below are derived: refresh rebuilds them, and readData restores them
     * only when the writer had an applicable rank.
     */
    private RankModel applicableRank;
    /**
     * Null until refresh or readData fills it, which is why the readers below fall back to an
     * empty iterator or to false.
     */
    private Map<RankModel, Long> ranksCache;
    /**
     * Set by refresh when a resolved rank has expired; refresh never sets it back to false.
     */
    private boolean needRankUpdate;
    private List<String> permissionsCache;

    public CorePermissionModule() {
        this.ranks = new HashMap<>();
        this.customPermissions = new ArrayList<>();

        // Starts empty, so before refresh every check of a non-empty node returns false.
        this.permissionsCache = new ArrayList<>();
    }

    @Override
    public Iterator<RankModel> getRanksCache() {
        if (this.ranksCache == null) {
            return Collections.emptyIterator();
        }
        return this.ranksCache.keySet().iterator();
    }

    @Override
    public RankModel getRank() {
        return this.applicableRank;
    }

    @Override
    public boolean hasRank(int rankId) {
        if (this.ranksCache == null) {
            return false;
        }
        return this.ranksCache.keySet().stream().anyMatch(rankModel -> rankModel.getId() == rankId);
    }

    @Override
    public boolean hasPermission(Perm permission) {
        return hasPermission(permission.getPermissionNode());
    }

    @Override
    public boolean hasPermission(String permission) {
        // An empty node always passes, as does a cache holding "*", "*.*" or the exact node.
        if (permission.isEmpty()
                || this.permissionsCache.contains("*") || this.permissionsCache.contains("*.*")
                || this.permissionsCache.contains(permission)) {return true;}

        // Wildcards are tried from the shortest prefix up: for "a.b.c" the loop checks "a.*", then
        // "a.b.*", then "a.b.c.*".
        String[] split = permission.split("\\.");

        // Only a string made of dots alone splits to zero parts and falls through to the final
        // false.
        if (split.length > 0) {
            String part = split[0];

            if (this.permissionsCache.contains(part + ".*")) {
                return true;
            }

            for (int i = 1; i < split.length; i++)  {
                part += "." + split[i];

                if (this.permissionsCache.contains(part + ".*")) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void refresh() {
        RankModel defaultRankModel = CoreAPI.getPlayerHandler().getDefaultRankModel();
        // A fresh map on each call, so ranks removed from the ranks map also disappear from the
        // cache.
        this.ranksCache = new HashMap<>();

        if (defaultRankModel != null) {
            this.applicableRank = defaultRankModel;
            // The default rank is stored with -1, the same never-expires marker that the ranks map
            // uses.
            this.ranksCache.put(defaultRankModel, -1L);
        }

        for (Map.Entry<Integer, Long> userRank : this.ranks.entrySet()) { // resolve rank ids to rank models
            RankModel rankModel = CoreAPI.getPlayerHandler().getRankById(userRank.getKey());
            long expiry = userRank.getValue();

            // An id the handler cannot resolve is skipped without raising the flag; only a
            // resolved rank whose expiry has passed sets it.
            if (rankModel != null && (expiry < 0 || expiry >= System.currentTimeMillis())) {
                this.ranksCache.put(rankModel, expiry);
            } else if (rankModel != null) {
                this.needRankUpdate = true;
            }
        }

        // With only the default rank cached, the default stays applicable; otherwise the heaviest
        // cached rank wins. For example, a default of weight 0 and a rank of weight 10 gives the
        // latter, and no default with no valid ranks gives null.
        if (this.ranksCache.size() > 1 || defaultRankModel == null) {
            this.applicableRank = this.ranksCache.keySet().stream()
                    .max(Comparator.comparingInt(RankModel::getWeight))
                    .orElse(null);
        }

        List<String> permissions = new ArrayList<>();

        for (RankModel rankModel : this.ranksCache.keySet()) {
            permissions.addAll(rankModel.getEffectivePermissions());
        }

        // Custom nodes are added after the rank nodes, but the negation pass below does not depend
        // on order: a "-x" from any source removes "x" from every source. It matches the exact
        // text only, so "-a.*" removes "a.*" but not "a.b".
        permissions.addAll(this.customPermissions);

        // A "-x" entry removes itself and every "x": a node often comes twice, e.g. from the default
        // rank and again through a rank that inherits it. For example, ["a.b", "a.b", "-a.b"] leaves
        // []. The loop walks a copy to avoid ConcurrentModificationException.
        for (String permission : new ArrayList<>(permissions)) { // remove negative expression
            if (permission.startsWith("-")) {
                permissions.remove(permission);
                permissions.removeAll(Collections.singleton(permission.substring(1)));
            }
        }

        this.permissionsCache = new ArrayList<>();

        // Keeps the first occurrence of each node in its original order; contains on a list makes
        // this quadratic in the number of nodes.
        for (String permission : permissions) { // remove duplicates expressions
            if (!this.permissionsCache.contains(permission)) {
                this.permissionsCache.add(permission);
            }
        }
    }

    @Override
    public void writeData(ObjectDataOutput out) throws IOException {
        // Field order here must match readData exactly, because the stream carries no field names.
        out.writeInt(this.ranks.size());
        for (Map.Entry<Integer, Long> rankEntry : this.ranks.entrySet()) {
            out.writeInt(rankEntry.getKey());
            out.writeLong(rankEntry.getValue());
        }

        out.writeInt(this.customPermissions.size());
        for (String customPermission : this.customPermissions) {
            out.writeUTF(customPermission);
        }

        // Without an applicable rank, the caches and the flag are not written, and readData stops
        // at the same boolean.
        if (this.applicableRank == null) {
            out.writeBoolean(false);
            return;
        }

        out.writeBoolean(true);
        out.writeInt(this.applicableRank.getId());

        out.writeInt(this.ranksCache.size());
        for (Map.Entry<RankModel, Long> userRank : this.ranksCache.entrySet()) {
            out.writeInt(userRank.getKey().getId());
            out.writeLong(userRank.getValue());
        }

        out.writeBoolean(this.needRankUpdate);

        out.writeInt(this.permissionsCache.size());
        for (String permissionCache : this.permissionsCache) {
            out.writeUTF(permissionCache);
        }
    }

    @Override
    public void readData(ObjectDataInput in) throws IOException {
        this.ranks = new HashMap<>();
        int ranksSize = in.readInt();
        if (ranksSize > 0) {
            for (int i = 0; i < ranksSize; i++) {
                this.ranks.put(in.readInt(), in.readLong());
            }
        }

        this.customPermissions = new ArrayList<>();
        int customPermissionsSize = in.readInt();
        if (customPermissionsSize > 0) {
            for (int i = 0; i < customPermissionsSize; i++) {
                this.customPermissions.add(in.readUTF());
            }
        }

        // When the writer had no applicable rank, the cache fields keep whatever this instance
        // already held: for a new instance, a null ranksCache and an empty permissionsCache.
        if (!in.readBoolean()) {return;}

        // Rank models travel as ids and are looked up again in the local player handler, so the
        // result depends on which ranks that handler knows.
        this.applicableRank = CoreAPI.getPlayerHandler().getRankById(in.readInt());

        this.ranksCache = new HashMap<>();
        int ranksCacheSize = in.readInt();
        if (ranksCacheSize > 0) {
            for (int i = 0; i < ranksCacheSize; i++) {
                RankModel rankModel = CoreAPI.getPlayerHandler().getRankById(in.readInt());
                this.ranksCache.put(rankModel, in.readLong());
            }
        }

        this.needRankUpdate = in.readBoolean();

        this.permissionsCache = new ArrayList<>();
        int permissionsCacheSize = in.readInt();
        if (permissionsCacheSize > 0) {
            for (int i = 0; i < permissionsCacheSize; i++) {
                this.permissionsCache.add(in.readUTF());
            }
        }
    }

    @Override
    public Map<Integer, Long> getRanks() {
        return this.ranks;
    }

    @Override
    public List<String> getCustomPermissions() {
        return this.customPermissions;
    }

    @Override
    public boolean isNeedRankUpdate() {
        return this.needRankUpdate;
    }

    public void setRanks(Map<Integer, Long> ranks) {
        this.ranks = ranks;
    }

    public void setCustomPermissions(List<String> customPermissions) {
        this.customPermissions = customPermissions;
    }

    public void setApplicableRank(RankModel applicableRank) {
        this.applicableRank = applicableRank;
    }

    public void setRanksCache(Map<RankModel, Long> ranksCache) {
        this.ranksCache = ranksCache;
    }

    public void setNeedRankUpdate(boolean needRankUpdate) {
        this.needRankUpdate = needRankUpdate;
    }

    public void setPermissionsCache(List<String> permissionsCache) {
        this.permissionsCache = permissionsCache;
    }

    @Override
    public String toString() {
        return "CorePermissionModule(ranks=" + getRanks() + ", customPermissions=" + getCustomPermissions()
                + ", applicableRank=" + this.applicableRank + ", ranksCache=" + getRanksCache() + ", needRankUpdate="
                + isNeedRankUpdate() + ", permissionsCache=" + this.permissionsCache + ")";
    }
}
