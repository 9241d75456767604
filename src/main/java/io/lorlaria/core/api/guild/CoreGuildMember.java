/*
 * Records one guild member: player UUID, role id, earned experience and coins, and join, leave and
 * last-modification timestamps, serialized for Gson and Hazelcast. The resolved role object is
 * sent in neither form. refresh rebuilds it from the role id and the guild given to setGuild, so
 * setGuild must come first. refresh must run again after the role id or the guild's roles change.
 * A leave date of -1 means the member has not left.
 */
package io.lorlaria.core.api.guild;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;
import io.lorlaria.core.api.model.guild.GuildModel;

import java.io.IOException;
import java.util.UUID;

public class CoreGuildMember implements GuildMember, DataSerializable {

	@Expose
	private UUID _id;

	@Expose
	private ObjectId roleId;

	private GuildRole role;

	/**
	 * The guild whose roles the role id resolves against; set by CoreGuildModel.refresh, never
	 * serialized.
	 */
	private transient GuildModel guild;

	@Expose
	private int earnedExperience;

	@Expose
	private int earnedCoins;

	@Expose
	private long joinDate;

	/**
	 * hasLeave only accepts values above zero, so both this -1 default and 0 read as not left.
	 */
	@Expose
	private long leaveDate = -1;

	@Expose
	private long lastModificationDate;

	/**
	 * Resolves the role from the role id among the guild's roles; null without a guild or a match.
	 */
	@Override
	public void refresh() {
		this.role = null;
		// If several roles share the id, the last one in the guild's list wins. A null role id
		// matches nothing, because equals(null) is false.
		if (this.guild != null)
			for (GuildRole guildRole : this.guild.getRoles())
				if (guildRole.getId().equals(this.roleId))
					this.role = guildRole;
	}

	public void setGuild(GuildModel guild) {
		this.guild = guild;
	}

	@Override
	public boolean hasLeave() {
		return this.leaveDate > 0;
	}

	@Override
	public void writeData(ObjectDataOutput out) throws IOException {
		// The UUID goes out as two longs, most significant first; readData rebuilds it in that
		// same order.
		out.writeLong(_id.getMostSignificantBits());
		out.writeLong(_id.getLeastSignificantBits());
		// The role id is written as its hex string and parsed back with new ObjectId(String).
		out.writeUTF(roleId.toHexString());
		out.writeInt(earnedExperience);
		out.writeInt(earnedCoins);
		out.writeLong(joinDate);
		out.writeLong(leaveDate);
		out.writeLong(lastModificationDate);
	}

	@Override
	public void readData(ObjectDataInput in) throws IOException {
		// Java evaluates constructor arguments left to right, so the first long read becomes the
		// most significant bits, matching writeData.
		_id = new UUID(in.readLong(), in.readLong());
		roleId = new ObjectId(in.readUTF());
		earnedExperience = in.readInt();
		earnedCoins = in.readInt();
		joinDate = in.readLong();
		leaveDate = in.readLong();
		lastModificationDate = in.readLong();
	}

	@Override
	public UUID getId() {
		return this._id;
	}

	@Override
	public ObjectId getRoleId() {
		return this.roleId;
	}

	@Override
	public GuildRole getRole() {
		return this.role;
	}

	@Override
	public int getEarnedExperience() {
		return this.earnedExperience;
	}

	@Override
	public int getEarnedCoins() {
		return this.earnedCoins;
	}

	@Override
	public long getJoinDate() {
		return this.joinDate;
	}

	@Override
	public long getLeaveDate() {
		return this.leaveDate;
	}

	@Override
	public long getLastModificationDate() {
		return this.lastModificationDate;
	}

	@Override
	public String toString() {
		// Includes the resolved role, which reads null until refresh has matched one.
		return "CoreGuildMember(_id=" + getId() + ", roleId=" + getRoleId() + ", role=" + getRole()
				+ ", earnedExperience=" + getEarnedExperience() + ", earnedCoins=" + getEarnedCoins() + ", joinDate="
				+ getJoinDate() + ", leaveDate=" + getLeaveDate() + ", lastModificationDate="
				+ getLastModificationDate() + ")";
	}

	@Override
	public void setRoleId(ObjectId roleId) {
		// Only the id changes; getRole keeps the old role until refresh is called.
		this.roleId = roleId;
	}

	@Override
	public void setEarnedExperience(int earnedExperience) {
		this.earnedExperience = earnedExperience;
	}

	@Override
	public void setEarnedCoins(int earnedCoins) {
		this.earnedCoins = earnedCoins;
	}

	@Override
	public void setJoinDate(long joinDate) {
		this.joinDate = joinDate;
	}

	@Override
	public void setLeaveDate(long leaveDate) {
		this.leaveDate = leaveDate;
	}

	@Override
	public void setLastModificationDate(long lastModificationDate) {
		this.lastModificationDate = lastModificationDate;
	}
}
