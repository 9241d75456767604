/*
 * Holds a guild's experience, level, elo and coins and streams them to Hazelcast as four ints, in
 * a fixed order that readData mirrors.
 */
package io.lorlaria.core.api.model.guild.modules;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.IOException;

@Getter
@ToString
public class CoreGuildStatisticsModule implements GuildStatisticsModule, DataSerializable {

    @Expose
    @Setter
    private int experience;

    /**
     * This field is not marked for Gson and has no setter, so only readData fills it; JSON loading
     * and new instances leave it at zero.
     */
    private int level;

    @Expose
    @Setter
    private int elo;

    @Expose
    @Setter
    private int coins;

    @Override
    public void writeData(ObjectDataOutput output) throws IOException {
        output.writeInt(this.experience);
        output.writeInt(this.level);
        output.writeInt(this.elo);
        output.writeInt(this.coins);
    }

    @Override
    public void readData(ObjectDataInput input) throws IOException {
        this.experience = input.readInt();
        this.level = input.readInt();
        this.elo = input.readInt();
        this.coins = input.readInt();
    }
}
