/*
 * Records one mute of a player: its reason, its creator, an optional expiration, and the optional
 * cancellation that ends it early. getDuration, getInitialDuration and isActive derive time values
 * from the stored dates, and cancelMute fills the cancellation fields. writeData and readData
 * carry the whole record in a fixed binary layout. The inserted flag is true for a record built
 * without arguments and false after the four-argument constructor or cancelMute, and it travels
 * with the binary form.
 */
package io.lorlaria.core.api.model.player;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.io.IOException;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;

@ToString
@NoArgsConstructor
public class CorePlayerMuteModel implements PlayerMuteModel, DataSerializable {

	@Expose private ObjectId _id = new ObjectId();
	/**
	 * Gson reads playerId but does not write it (serialize = false).
	 */
	@Expose(serialize = false) @Getter private UUID playerId;
	@Expose @Getter private String reason;
	@Expose @Getter private Date expiration;
	@Expose @Getter private UUID creatorId;
	@Expose @Getter private Date createdAt = new Date();

	@Expose @Getter private UUID cancellerId;
	@Expose @Getter private Date cancelledAt;
	@Expose @Getter private String cancellationReason;

	@Getter @Setter private boolean inserted = true;

	public CorePlayerMuteModel(final UUID playerId, final String reason, final UUID creatorId, final Date expiration) {
		this.playerId = playerId;
		this.reason = reason;
		this.creatorId = creatorId;
		this.expiration = expiration;
		this.inserted = false;
	}

	@Override
	public ObjectId getId() {
		return this._id;
	}

	@Override
	public long getDuration() {
		// Remaining milliseconds, zero or negative once past. Example: expiration at 10000 and now
		// at 4000 gives 6000. A permanent mute gives -1, the same marker writeData uses.
		if (this.expiration == null) return -1;
		return this.expiration.getTime() - System.currentTimeMillis();
	}

	@Override
	public long getInitialDuration() {
		// Full length from creation to expiration. Example: created at 1000, expiring at 61000
		// gives 60000. A permanent mute gives -1, the same marker writeData uses.
		if (this.expiration == null) return -1;
		return this.expiration.getTime() - this.createdAt.getTime();
	}

	@Override
	public void cancelMute(final UUID cancellerId, final String cancellationReason) {

		// Stamps cancelledAt with the current time and clears inserted; from then on isActive
		// returns false whatever the expiration.
		this.cancellerId = cancellerId;
		this.cancellationReason = cancellationReason;
		this.cancelledAt = new Date();

		this.inserted = false;
	}

	@Override
	public boolean isActive() {
		// Active means not cancelled and either permanent or with time left; with expiration at
		// 10000 and now at 12000, getDuration gives -2000, so the mute is inactive.
		return this.cancellerId == null && (this.expiration == null || this.getDuration() > 0);
	}

	@Override
	public void writeData(ObjectDataOutput out) throws IOException {
		// The id travels as its hex string, and readData rebuilds it with new ObjectId.
		out.writeString(this._id.toHexString());
		out.writeLong(this.playerId.getMostSignificantBits());
		out.writeLong(this.playerId.getLeastSignificantBits());
		out.writeString(this.reason);
		// -1 marks no expiration; readData restores only values above zero, so both -1 and 0 come
		// back as a null expiration.
		out.writeLong(this.expiration == null ? -1 : this.expiration.getTime());
		out.writeLong(this.creatorId.getMostSignificantBits());
		out.writeLong(this.creatorId.getLeastSignificantBits());
		out.writeLong(this.createdAt.getTime());

		// The cancellation block is written only when cancelledAt is set, and otherwise a single
		// -1 takes its place; readData uses that same long to decide whether three more fields
		// follow. cancellerId must be non-null whenever cancelledAt is.
		if (this.cancelledAt != null) {
			out.writeLong(this.cancelledAt.getTime());
			out.writeLong(this.cancellerId.getMostSignificantBits());
			out.writeLong(this.cancellerId.getLeastSignificantBits());
			out.writeString(this.cancellationReason);
		}
		else out.writeLong(-1);

		out.writeBoolean(this.inserted);
	}

	@Override
	public void readData(ObjectDataInput in) throws IOException {
		this._id = new ObjectId(in.readString());
		this.playerId = new UUID(in.readLong(), in.readLong());
		this.reason = in.readString();
		final long expiration = in.readLong();
		if (expiration > 0) this.expiration = new Date(expiration);
		this.creatorId = new UUID(in.readLong(), in.readLong());
		this.createdAt = new Date(in.readLong());

		final long cancelledDate = in.readLong();
		if (cancelledDate > 0) {
			this.cancelledAt = new Date(cancelledDate);
			this.cancellerId = new UUID(in.readLong(), in.readLong());
			this.cancellationReason = in.readString();
		}

		this.inserted = in.readBoolean();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		CorePlayerMuteModel that = (CorePlayerMuteModel) o;
		// Identity is the record id plus the player id; other fields, including cancellation, do
		// not affect equals or hashCode.
		return this._id.equals(that._id) &&
				this.getPlayerId().equals(that.getPlayerId());
	}

	@Override
	public int hashCode() {
		return Objects.hash(this._id, this.getPlayerId());
	}

}
