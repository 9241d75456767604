/*
 * Carries a private message between two players under packet id 303. PlayerPacket covers the
 * player UUID, and this class appends the receiver UUID and the message. The text travels as a
 * plain string rather than as chat component JSON, unlike PlayerMessagePacket.
 */
package io.lorlaria.core.api.protocol.packet.player;

import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

@Packet(
    packetId = 303,
    listenSelf = true
)
public class PlayerPrivateMessagePacket extends PlayerPacket {

    private UUID receiver;
    private String message;

    public PlayerPrivateMessagePacket() {
    }

    public PlayerPrivateMessagePacket(final UUID player, final UUID receiver, final String message) {
        super(player);
        this.receiver = receiver;
        this.message = message;
    }

    @Override
    public void onWrite(final DataOutput output) throws IOException {
        // The receiver follows the player UUID, so 32 bytes of UUIDs come before the message
        // string.
        output.writeLong(this.receiver.getMostSignificantBits());
        output.writeLong(this.receiver.getLeastSignificantBits());

        writeString(output, this.message);
    }

    @Override
    public void onRead(final DataInput input) throws IOException {
        this.receiver = new UUID(input.readLong(), input.readLong());
        this.message = readString(input);
    }

    public UUID getReceiver() {
        return this.receiver;
    }

    public String getMessage() {
        return this.message;
    }
}
