/*
 * Carries a kick that reaches the player wherever he is. PlayerPacket writes the target player's
 * UUID, and this class adds the creator UUID and reason through onWrite and onRead, in the same
 * order both ways.
 */
package io.lorlaria.core.api.protocol.packet.moderation;

import io.lorlaria.core.api.protocol.Packet;
import io.lorlaria.core.api.protocol.packet.player.PlayerPacket;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

/**
 * Kicks the packet's player wherever he is, like a PlayerKickModel: after the player UUID come the
 * creator UUID and the reason.
 */
@Packet(packetId = 402, listenSelf = true)
public class PlayerKickPacket extends PlayerPacket {

    private UUID creatorId;
    private String reason;

    /**
     * Fields stay null until onRead fills them.
     */
    public PlayerKickPacket() {
    }

    public PlayerKickPacket(final UUID player, final UUID creatorId, final String reason) {
        super(player);
        this.creatorId = creatorId;
        this.reason = reason;
    }

    @Override
    public void onWrite(final DataOutput output) throws IOException {
        // The creator UUID goes out as two longs, most significant first, matching the order
        // onRead rebuilds; it must not be null when writing.
        output.writeLong(this.creatorId.getMostSignificantBits());
        output.writeLong(this.creatorId.getLeastSignificantBits());
        writeString(output, this.reason);
    }

    @Override
    public void onRead(final DataInput input) throws IOException {
        this.creatorId = new UUID(input.readLong(), input.readLong());
        this.reason = readString(input);
    }

    public UUID getCreatorId() {
        return this.creatorId;
    }

    public String getReason() {
        return this.reason;
    }
}
