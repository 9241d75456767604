/*
 * Holds a guild's three social links, exposed to Gson and written to or read from a Hazelcast
 * stream as three UTF strings in a fixed order.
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
public class CoreGuildSocialModule implements GuildSocialModule, DataSerializable {

    @Expose
    @Setter
    private String discordLink;

    @Expose
    @Setter
    private String twitterLink;

    @Expose
    @Setter
    private String youtubeLink;

    @Override
    public void writeData(ObjectDataOutput out) throws IOException {
        // readData reads the fields back in this same order (discord, twitter, youtube), so
        // reordering or adding a field means changing both methods together.
        out.writeUTF(this.discordLink);
        out.writeUTF(this.twitterLink);
        out.writeUTF(this.youtubeLink);
    }

    @Override
    public void readData(ObjectDataInput in) throws IOException {
        this.discordLink = in.readUTF();
        this.twitterLink = in.readUTF();
        this.youtubeLink = in.readUTF();
    }
}
