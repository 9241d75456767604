/*
 * Describes a guild role: id, name, color, tag, priority, permission list, and creation and
 * modification timestamps, serialized for Gson and Hazelcast. Every new instance gets a fresh
 * ObjectId, which readData then overwrites. For Hazelcast, permissions are sent as enum ordinals,
 * so both sides must share the same constant order in GuildRolePermission. JSON goes through
 * GuildRolePermissionAdapter instead.
 */
package io.lorlaria.core.api.guild;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;
import io.lorlaria.core.client.serialization.adapter.GuildRolePermissionAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CoreGuildRole implements GuildRole, DataSerializable {

	@Expose
	private ObjectId _id = new ObjectId();

	@Expose
	private String name;

	@Expose
	private String color;

	@Expose
	private String tag;

	@Expose
	private short priority;

	@Expose
	@JsonAdapter(GuildRolePermissionAdapter.class)
	private List<GuildRolePermission> permissions = new ArrayList<>();

	@Expose
	private long creationDate;

	@Expose
	private long lastModificationDate;

	@Override
	public void writeData(ObjectDataOutput out) throws IOException {
		out.writeUTF(this._id.toHexString());
		out.writeUTF(this.name);
		out.writeUTF(this.color);
		out.writeUTF(this.tag);
		out.writeShort(this.priority);

		// The count comes first, then one ordinal per permission. For example, [MODIFY_NAME,
		// INVITE_PLAYER] is written as 2, 0, 10.
		out.writeInt(this.permissions.size());
		for (GuildRolePermission permission : this.permissions) {
			out.writeInt(permission.ordinal());
		}

		out.writeLong(this.creationDate);
		out.writeLong(this.lastModificationDate);
	}

	@Override
	public void readData(ObjectDataInput in) throws IOException {
		this._id = new ObjectId(in.readUTF());
		this.name = in.readUTF();
		this.color = in.readUTF();
		this.tag = in.readUTF();
		this.priority = in.readShort();

		// Builds a new list instead of appending to the old one, so reading twice does not
		// duplicate permissions.
		this.permissions = new ArrayList<>();
		int nPermissions = in.readInt();
		for (int i = 0; i < nPermissions; i++) {
			// An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
			this.permissions.add(GuildRolePermission.values()[in.readInt()]);
		}

		this.creationDate = in.readLong();
		this.lastModificationDate = in.readLong();
	}

	@Override
	public ObjectId getId() {
		return this._id;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getColor() {
		return this.color;
	}

	@Override
	public String getTag() {
		return this.tag;
	}

	@Override
	public short getPriority() {
		return this.priority;
	}

	@Override
	public List<GuildRolePermission> getPermissions() {
		// Returns the live list, so edits through it change what is serialized.
		return this.permissions;
	}

	@Override
	public long getCreationDate() {
		return this.creationDate;
	}

	@Override
	public long getLastModificationDate() {
		return this.lastModificationDate;
	}

	@Override
	public String toString() {
		return "CoreGuildRole(_id=" + getId() + ", name=" + getName() + ", color=" + getColor() + ", tag=" + getTag()
				+ ", priority=" + getPriority() + ", permissions=" + getPermissions() + ", creationDate="
				+ getCreationDate() + ", lastModificationDate=" + getLastModificationDate() + ")";
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setColor(String color) {
		this.color = color;
	}

	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public void setPriority(short priority) {
		this.priority = priority;
	}

	@Override
	public void setPermissions(List<GuildRolePermission> permissions) {
		// Stores the caller's list itself, so later changes to that list show up in this role.
		this.permissions = permissions;
	}

	@Override
	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	@Override
	public void setLastModificationDate(long lastModificationDate) {
		this.lastModificationDate = lastModificationDate;
	}

}
