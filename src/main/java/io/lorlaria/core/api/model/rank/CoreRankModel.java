/*
 * Rank definition holding display strings, a weight, its own permission nodes and an optional
 * parent rank id. It can be sent through Hazelcast's DataSerializable and, through the fields
 * marked with @Expose, through Gson. Effective permissions are built lazily: the parent rank is
 * fetched from the player handler and its own effective permissions are taken, which recurses up
 * the chain. This rank's nodes are then appended, and the result is cached.
 */
package io.lorlaria.core.api.model.rank;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.core.api.CoreAPI;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
public class CoreRankModel implements DataSerializable, RankModel {

    /**
     * This is the rank's identity, and both equals and hashCode rely on it.
     */
    @Expose int _id;
    @Getter @Setter @Expose String name;
    @Getter @Setter @Expose byte weight;
    @Getter @Setter @Expose String displayName;
    @Getter @Setter @Expose String prefix;
    @Getter @Setter @Expose String suffix;
    @Getter @Setter @Expose String color;
    @Getter @Setter @Expose String longPrefix;
    @Getter @Setter @Expose String longSuffix;
    @Getter @Setter @Expose String shortPrefix;
    @Getter @Setter @Expose String shortSuffix;
    @Getter @Setter @Expose List<String> permissions = new ArrayList<>();
    /**
     * A value of -1 means there is no parent rank; any value above -1 is looked up through
     * CoreAPI's player handler.
     */
    @Getter @Setter @Expose int inheritanceRankId = -1;
    /**
     * Cache for getEffectivePermissions. It is transient and not exposed, so neither Gson nor
     * writeData carries it, and setting it to null makes the next call rebuild it.
     */
    @Setter transient List<String> effectivePermissions;

    public int getId() {
        return this._id;
    }

    public void setId(int _id) {
        this._id = _id;
    }

    public List<String> getEffectivePermissions() {
        if (this.effectivePermissions == null) {
            this.effectivePermissions = new ArrayList<>();

            // Parent permissions go in first, so a parent with [a] and an own list of [b] gives
            // [a, b]. Duplicates are kept, and a parent id that resolves to null adds nothing.
            if (this.inheritanceRankId > -1) {
                RankModel inheritanceRank = CoreAPI.getPlayerHandler().getRankById(this.inheritanceRankId);

                if (inheritanceRank != null) {
                    this.effectivePermissions.addAll(inheritanceRank.getEffectivePermissions());
                }
            }

            this.effectivePermissions.addAll(this.permissions);
        }

        return this.effectivePermissions;
    }

    public void writeData(ObjectDataOutput out) throws IOException {
        out.writeInt(this._id);
        out.writeUTF(this.name);
        out.writeByte(this.weight);
        out.writeUTF(this.displayName);
        // longPrefix through shortSuffix are written before prefix and suffix, unlike the
        // declaration order, and readData reads in exactly this order, so both methods must change
        // together.
        out.writeUTF(this.longPrefix);
        out.writeUTF(this.longSuffix);
        out.writeUTF(this.shortPrefix);
        out.writeUTF(this.shortSuffix);
        out.writeUTF(this.prefix);
        out.writeUTF(this.suffix);
        out.writeUTF(this.color);
        // The count comes first so readData knows how many strings follow.
        out.writeInt(this.permissions.size());
        for (String permission : permissions) {
            out.writeUTF(permission);
        }
        out.writeInt(this.inheritanceRankId);
    }

    public void readData(ObjectDataInput in) throws IOException {
        this._id = in.readInt();
        this.name = in.readUTF();
        this.weight = in.readByte();
        this.displayName = in.readUTF();
        this.longPrefix = in.readUTF();
        this.longSuffix = in.readUTF();
        this.shortPrefix = in.readUTF();
        this.shortSuffix = in.readUTF();
        this.prefix = in.readUTF();
        this.suffix = in.readUTF();
        this.color = in.readUTF();
        this.permissions = new ArrayList<>();
        int size = in.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.permissions.add(in.readUTF());
            }
        }
        this.inheritanceRankId = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            CoreRankModel that = (CoreRankModel) o;
            // Both ids must match. hashCode uses only _id, which stays consistent because equal
            // objects share the same _id.
            return this._id == that._id && Objects.equals(getInheritanceRankId(), that.getInheritanceRankId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this._id);
    }
}
