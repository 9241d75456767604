/*
 * Carries a request to remove a player from his queue. It extends HPacket directly, so it writes
 * the player UUID itself as two longs before the reason.
 */
package io.lorlaria.core.api.protocol.packet.queue;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

/**
 * Asks the queue supervisor to take a player out of the queue he is in. The reason may be empty.
 */
@Packet(packetId = 802)
public class LeaveQueuePacket extends HPacket {

    private UUID player;
    private String reason;

    public LeaveQueuePacket() {
    }

    public LeaveQueuePacket(UUID player, String reason) {
        this.player = player;
        this.reason = reason;
    }

    @Override
    public void read(DataInput input) throws IOException {
        // Mirrors write: 16 bytes of UUID, most significant long first, then the reason string.
        this.player = new UUID(input.readLong(), input.readLong());
        this.reason = readString(input);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        // player must be set before writing, or this throws NullPointerException.
        output.writeLong(this.player.getMostSignificantBits());
        output.writeLong(this.player.getLeastSignificantBits());
        writeString(output, this.reason);
    }

    public UUID getPlayer() {
        return this.player;
    }

    public String getReason() {
        return this.reason;
    }

}
