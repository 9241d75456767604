/*
 * Carries a friend request from one player to another as packet id 500, with both players given by
 * UUID. write sends the sender's UUID and then the recipient's, each as its most and then its
 * least significant 64 bits. read rebuilds them in that same order, so the two methods must keep
 * matching field order. Both UUIDs must be set before write is called.
 */
package io.lorlaria.core.api.protocol.packet.friend;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

@Packet(packetId = 500, listenSelf = true)
public class FriendRequestPacket extends HPacket {
    private UUID fromPlayer;
    private UUID toPlayer;

    @Override
    public void read(DataInput input) throws IOException {
        // Takes 32 bytes in all: the sender's two longs first, then the recipient's two.
        this.fromPlayer = new UUID(
                input.readLong(),
                input.readLong()
        );
        this.toPlayer = new UUID(
                input.readLong(),
                input.readLong()
        );
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(
                this.fromPlayer.getMostSignificantBits()
        );
        output.writeLong(
                this.fromPlayer.getLeastSignificantBits()
        );

        output.writeLong(
                this.toPlayer.getMostSignificantBits()
        );
        output.writeLong(
                this.toPlayer.getLeastSignificantBits()
        );
    }

    public UUID getFromPlayer() {
        return this.fromPlayer;
    }

    public UUID getToPlayer() {
        return this.toPlayer;
    }

    public FriendRequestPacket() {
    }

    public FriendRequestPacket(UUID fromPlayer, UUID toPlayer) {
        this.fromPlayer = fromPlayer;
        this.toPlayer = toPlayer;
    }
}
