/*
 * Answers a friend request as packet id 501, holding the two player UUIDs and a boolean response
 * flag. write sends each UUID as two longs, sender first, then the flag. read consumes them in
 * that same order into a packet built with the no-argument constructor.
 */
package io.lorlaria.core.api.protocol.packet.friend;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

@Packet(packetId = 501, listenSelf = true)
public class FriendResponsePacket extends HPacket {
    private UUID fromPlayer;
    private UUID toPlayer;
    private boolean response;

    @Override
    public void write(final DataOutput output) throws IOException {
        output.writeLong(this.fromPlayer.getMostSignificantBits());
        output.writeLong(this.fromPlayer.getLeastSignificantBits());

        output.writeLong(this.toPlayer.getMostSignificantBits());
        output.writeLong(this.toPlayer.getLeastSignificantBits());

        // The flag follows the 32 bytes of UUIDs, which makes a 33-byte body; read expects it in
        // that same last position.
        output.writeBoolean(this.response);
    }

    @Override
    public void read(final DataInput input) throws IOException {
        this.fromPlayer = new UUID(input.readLong(), input.readLong());
        this.toPlayer = new UUID(input.readLong(), input.readLong());

        this.response = input.readBoolean();
    }

    public UUID getFromPlayer() {
        return this.fromPlayer;
    }

    public UUID getToPlayer() {
        return this.toPlayer;
    }

    public boolean isResponse() {
        return this.response;
    }

    public FriendResponsePacket() {
    }

    public FriendResponsePacket(UUID fromPlayer, UUID toPlayer, boolean response) {
        this.fromPlayer = fromPlayer;
        this.toPlayer = toPlayer;

        this.response = response;
    }
}
