/*
 * Serializes a player UUID, a target string, a single-server flag and a set of attribute strings
 * as packet 801. write and read handle the fields in the same fixed order with no tags, so a
 * change to one method must be mirrored in the other.
 */
package io.lorlaria.core.api.protocol.packet.queue;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

@Packet(packetId = 801)
public class QueueRequestPacket extends HPacket {

    private UUID player;
    private String target;
    private boolean singleServer;
    private Set<String> attributes;

    @Override
    public void read(DataInput input) throws IOException {
        // The UUID arrives as two longs, most significant half first, matching the order write
        // uses.
        this.player = new UUID(input.readLong(), input.readLong());
        this.target = readString(input);
        this.singleServer = input.readBoolean();
        // Each read starts a new set, so duplicate strings on the wire collapse into one entry.
        this.attributes = new HashSet<>();
        // The count comes before the strings; zero or a negative count reads no entries.
        int max = input.readInt();
        for(int i = 0; i < max; i++)
            this.attributes.add(readString(input));
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(this.player.getMostSignificantBits());
        output.writeLong(this.player.getLeastSignificantBits());
        writeString(output, this.target);
        output.writeBoolean(this.singleServer);
        // player, target and attributes must be set before write; a null player or attributes
        // throws NullPointerException here or above.
        output.writeInt(this.attributes.size());
        for(String entry : this.attributes)
            writeString(output, entry);
    }

    public UUID getPlayer() {
        return this.player;
    }

    public String getTarget() {
        return this.target;
    }

    public boolean isSingleServer() {
        return this.singleServer;
    }

    public Set<String> getAttributes() {
        return this.attributes;
    }

    public QueueRequestPacket() {
    }

    public QueueRequestPacket(UUID player, String target, boolean singleServer, Set<String> attributes) {
        this.player = player;
        this.target = target;
        this.singleServer = singleServer;
        // The set is stored as given, so later changes to the caller's set show up in what write
        // sends.
        this.attributes = attributes;
    }

}
