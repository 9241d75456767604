/*
 * Records a request linking an ObjectId sender (from) to a target UUID (to) and the UUID of the
 * inviter, stamped with its creation time in milliseconds. The request stays valid for seven days
 * from that stamp. Hazelcast fields are written and read in the order from, to, invitedBy,
 * requestDate.
 */
package io.lorlaria.core.api.guild;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import java.io.IOException;
import java.util.UUID;

public class CoreGuildRequest implements GuildRequest, DataSerializable {

	/**
	 * 7 × 24 × 3600 × 1000 = 604,800,000 milliseconds, which is seven days.
	 */
	private static final long REQUEST_VALIDITY = 604_800_000L;

	@Expose
	private ObjectId from;

	@Expose
	private UUID to;

	@Expose
	private UUID invitedBy;

	@Expose
	private long requestDate;

	public CoreGuildRequest(ObjectId from, UUID to, UUID invitedBy) {
		this.from = from;
		this.to = to;
		this.invitedBy = invitedBy;
		// Only this constructor stamps the time. The no-argument one leaves requestDate at 0 until
		// readData sets it.
		this.requestDate = System.currentTimeMillis();
	}

	public CoreGuildRequest() {

	}

	@Override
	public boolean isValid() {
		// A request made at time t is valid strictly before t + 604,800,000 and invalid from that
		// millisecond on. A requestDate of 0 is always expired.
		return this.requestDate + REQUEST_VALIDITY > System.currentTimeMillis();
	}

	@Override
	public void writeData(ObjectDataOutput output) throws IOException {
		// The sender is written as a hex string, and each UUID as two longs with the most
		// significant first.
		output.writeUTF(this.from.toHexString());

		output.writeLong(this.to.getMostSignificantBits());
		output.writeLong(this.to.getLeastSignificantBits());

		output.writeLong(this.invitedBy.getMostSignificantBits());
		output.writeLong(this.invitedBy.getLeastSignificantBits());

		output.writeLong(this.requestDate);
	}

	@Override
	public void readData(ObjectDataInput input) throws IOException {
		this.from = new ObjectId(input.readUTF());
		this.to = new UUID(input.readLong(), input.readLong());
		this.invitedBy = new UUID(input.readLong(), input.readLong());
		this.requestDate = input.readLong();
	}

	@Override
	public ObjectId getFrom() {
		return this.from;
	}

	@Override
	public UUID getTo() {
		return this.to;
	}

	@Override
	public UUID getInvitedBy() {
		return this.invitedBy;
	}

	@Override
	public long getRequestDate() {
		return this.requestDate;
	}

}
