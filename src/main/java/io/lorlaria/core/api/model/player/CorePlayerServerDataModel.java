/*
 * Captures a player's in-game state on a server: inventory, ender chest, potion effects and
 * velocity as strings, plus health, food, experience, air, fire and damage-immunity ticks and the
 * held slot. Gson handles the @Expose fields, and writeData and readData carry all of them in one
 * fixed order of typed writes. _id has a getter but no setter in this class, so among the shown
 * methods only readData assigns it.
 */
package io.lorlaria.core.api.model.player;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

@ToString
public class CorePlayerServerDataModel implements DataSerializable, PlayerServerDataModel {

	@Expose private UUID _id;
	@Expose @Getter @Setter private String inventory;
	@Expose @Getter @Setter private String enderchest;
	@Expose @Getter @Setter private String potionEffects;
	@Expose @Getter @Setter private double maxHealth;
	@Expose @Getter @Setter private double health;
	@Expose @Getter @Setter private boolean isHealthScaled;
	@Expose @Getter @Setter private double healthScale;
	@Expose @Getter @Setter private int foodLevel;
	@Expose @Getter @Setter private float exhaustion;
	@Expose @Getter @Setter private int totalExperience;
	@Expose @Getter @Setter private int level;
	@Expose @Getter @Setter	private float exp;
	@Expose @Getter @Setter private int maxAir;
	@Expose @Getter @Setter private int remainingAir;
	@Expose @Getter @Setter private int fireTicks;
	@Expose @Getter @Setter private int maxNoDamageTicks;
	@Expose @Getter @Setter	private int noDamageTicks;
	@Expose @Getter @Setter private String velocity;
	@Expose @Getter @Setter	private int heldItemSlot;
	/**
	 * createdAt defaults to construction time and has no setter, and readData overwrites it.
	 * updatedAt has no default, and writeData calls getTime on it, so it must be set before
	 * writing.
	 */
	@Expose @Getter private Date createdAt = new Date();
	@Expose @Getter @Setter private Date updatedAt;

	@Override
	public UUID getMojangId() {
		return this._id;
	}

	@Override
	public void writeData(ObjectDataOutput out) throws IOException {
		// The reads in readData mirror these writes type for type; changing one side without the
		// other shifts every later field.
		out.writeLong(this._id.getMostSignificantBits());
		out.writeLong(this._id.getLeastSignificantBits());
		out.writeUTF(this.inventory);
		out.writeUTF(this.enderchest);
		out.writeUTF(this.potionEffects);
		out.writeDouble(this.maxHealth);
		out.writeDouble(this.health);
		out.writeBoolean(this.isHealthScaled);
		out.writeDouble(this.healthScale);
		out.writeInt(this.foodLevel);
		out.writeFloat(this.exhaustion);
		out.writeInt(this.totalExperience);
		out.writeInt(this.level);
		out.writeFloat(this.exp);
		out.writeInt(this.maxAir);
		out.writeInt(this.remainingAir);
		out.writeInt(this.fireTicks);
		out.writeInt(this.maxNoDamageTicks);
		out.writeInt(this.noDamageTicks);
		out.writeUTF(this.velocity);
		out.writeInt(this.heldItemSlot);
		out.writeLong(this.createdAt.getTime());
		out.writeLong(this.updatedAt.getTime());
	}

	@Override
	public void readData(ObjectDataInput in) throws IOException {
		this._id = new UUID(in.readLong(), in.readLong());
		this.inventory = in.readUTF();
		this.enderchest = in.readUTF();
		this.potionEffects = in.readUTF();
		this.maxHealth = in.readDouble();
		this.health = in.readDouble();
		// Primitive widths matter here: health values are doubles, exhaustion and exp are floats,
		// and the counters are ints, each read back with the call that wrote it.
		this.isHealthScaled = in.readBoolean();
		this.healthScale = in.readDouble();
		this.foodLevel = in.readInt();
		this.exhaustion = in.readFloat();
		this.totalExperience = in.readInt();
		this.level = in.readInt();
		this.exp = in.readFloat();
		this.maxAir = in.readInt();
		this.remainingAir = in.readInt();
		this.fireTicks = in.readInt();
		this.maxNoDamageTicks = in.readInt();
		this.noDamageTicks = in.readInt();
		this.velocity = in.readUTF();
		this.heldItemSlot = in.readInt();
		this.createdAt = new Date(in.readLong());
		this.updatedAt = new Date(in.readLong());
	}

}
