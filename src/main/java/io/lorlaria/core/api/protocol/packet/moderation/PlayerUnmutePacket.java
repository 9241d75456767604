/*
 * Carries an unmute that applies on every server. After the player UUID from PlayerPacket, onWrite
 * adds the canceller UUID and reason, and onRead reads them back in the same order.
 */
package io.lorlaria.core.api.protocol.packet.moderation;

import io.lorlaria.core.api.protocol.Packet;
import io.lorlaria.core.api.protocol.packet.player.PlayerPacket;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

/**
 * Lifts the packet's player's mute on every server, like PlayerMuteModel.cancelMute: after the
 * player UUID come the canceller UUID and the cancellation reason.
 */
@Packet(packetId = 404, listenSelf = true)
public class PlayerUnmutePacket extends PlayerPacket {

    private UUID cancellerId;
    private String reason;

    /**
     * Fields stay null until onRead fills them.
     */
    public PlayerUnmutePacket() {
    }

    public PlayerUnmutePacket(final UUID player, final UUID cancellerId, final String reason) {
        super(player);
        this.cancellerId = cancellerId;
        this.reason = reason;
    }

    @Override
    public void onWrite(final DataOutput output) throws IOException {
        // Written as two longs, most significant first, as onRead rebuilds them; a null
        // cancellerId throws NullPointerException here.
        output.writeLong(this.cancellerId.getMostSignificantBits());
        output.writeLong(this.cancellerId.getLeastSignificantBits());
        writeString(output, this.reason);
    }

    @Override
    public void onRead(final DataInput input) throws IOException {
        this.cancellerId = new UUID(input.readLong(), input.readLong());
        // The reason comes last, after the 16 UUID bytes, so it must be read after the canceller.
        this.reason = readString(input);
    }

    public UUID getCancellerId() {
        return this.cancellerId;
    }

    public String getReason() {
        return this.reason;
    }
}
