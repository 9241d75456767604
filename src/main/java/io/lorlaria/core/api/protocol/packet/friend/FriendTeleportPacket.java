/*
 * Serializes a friend-teleport request as two UUIDs, sender then friend, with read and write
 * mirroring each other field for field.
 */
package io.lorlaria.core.api.protocol.packet.friend;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

/**
 * A player asks to join the server his friend is on. Body: the player UUID, then the friend UUID,
 * each as two longs.
 */
@Packet(packetId = 502, listenSelf = true)
public class FriendTeleportPacket extends HPacket {
    private UUID fromPlayer;
    private UUID toPlayer;

    @Override
    public void read(DataInput input) throws IOException {
        // Each UUID is rebuilt from its most then least significant bits, the order write uses, so
        // the body is exactly 32 bytes.
        this.fromPlayer = new UUID(input.readLong(), input.readLong());
        this.toPlayer = new UUID(input.readLong(), input.readLong());
    }

    @Override
    public void write(DataOutput output) throws IOException {
        // Both UUIDs must be set before writing; a null one throws NullPointerException here.
        output.writeLong(this.fromPlayer.getMostSignificantBits());
        output.writeLong(this.fromPlayer.getLeastSignificantBits());
        output.writeLong(this.toPlayer.getMostSignificantBits());
        output.writeLong(this.toPlayer.getLeastSignificantBits());
    }

    public UUID getFromPlayer() {
        return this.fromPlayer;
    }

    public UUID getToPlayer() {
        return this.toPlayer;
    }

    /**
     * Leaves both UUIDs null until read fills them.
     */
    public FriendTeleportPacket() {
    }

    public FriendTeleportPacket(UUID fromPlayer, UUID toPlayer) {
        this.fromPlayer = fromPlayer;
        this.toPlayer = toPlayer;
    }
}
