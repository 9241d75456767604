/*
 * Hazelcast serializes the moderation module through DataSerializable with an empty body. Any
 * field added later must be written in writeData and read back in the same order in readData.
 */
package io.lorlaria.core.api.model.guild.modules;

import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import lombok.ToString;

import java.io.IOException;

/**
 * The guild moderation module holds no data yet, so it writes and reads nothing.
 */
@ToString
public class CoreGuildModerationModule implements GuildModerationModule, DataSerializable {

    @Override
    public void writeData(ObjectDataOutput out) throws IOException {
    }

    @Override
    public void readData(ObjectDataInput in) throws IOException {
    }
}
