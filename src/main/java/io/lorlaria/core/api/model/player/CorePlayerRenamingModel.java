/*
 * Records one former name of a player and when it was replaced, keyed by a generated ObjectId.
 * writeData and readData move the id as a hex string, the player UUID halves, the old name and the
 * date in epoch milliseconds, and the two methods must keep that order in step.
 */
package io.lorlaria.core.api.model.player;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

@ToString
@NoArgsConstructor
public class CorePlayerRenamingModel implements PlayerRenamingModel, DataSerializable {

	@Expose private ObjectId _id = new ObjectId();
	@Expose(serialize = false) @Getter private UUID playerId;
	@Expose @Getter private String oldPlayerName;
	@Expose @Getter private Date renamingDate;

	public CorePlayerRenamingModel(UUID playerId, String oldPlayerName, Date renamingDate) {
		this.playerId = playerId;
		this.oldPlayerName = oldPlayerName;
		this.renamingDate = renamingDate;
	}

	@Override
	public ObjectId getId() {
		return this._id;
	}

	@Override
	public void writeData(ObjectDataOutput out) throws IOException {
		// Every field is written without a null check, so each must be set; the no-arg constructor
		// leaves playerId, oldPlayerName and renamingDate null until readData or Gson fills them.
		out.writeUTF(this._id.toHexString());
		out.writeLong(this.playerId.getMostSignificantBits());
		out.writeLong(this.playerId.getLeastSignificantBits());
		out.writeUTF(this.oldPlayerName);
		out.writeLong(this.renamingDate.getTime());
	}

	@Override
	public void readData(ObjectDataInput in) throws IOException {
		this._id = new ObjectId(in.readUTF());
		this.playerId = new UUID(in.readLong(), in.readLong());
		this.oldPlayerName = in.readUTF();
		this.renamingDate = new Date(in.readLong());
	}

}
