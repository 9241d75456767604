/*
 * Carries an anti-cheat violation report for one player between servers. PlayerPacket handles the
 * player UUID, and onWrite and onRead carry the rest. The two must list the fields in the same
 * order, since the stream holds no field names.
 */
package io.lorlaria.core.api.protocol.packet.errata;

import io.lorlaria.core.api.protocol.Packet;
import io.lorlaria.core.api.protocol.packet.player.PlayerPacket;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

/**
 * A violation that the Errata anti-cheat flagged for the packet's player. After the player UUID
 * come the server name, the check name, the violation level and the details.
 */
@Packet(packetId = 700, listenSelf = true)
public class ErrataViolationPacket extends PlayerPacket {

    private String server;
    private String check;
    private int violations;
    private String details;

    /**
     * Leaves every field empty until onRead fills it from the stream.
     */
    public ErrataViolationPacket() {
    }

    public ErrataViolationPacket(final UUID player, final String server, final String check, final int violations, final String details) {
        super(player);
        this.server = server;
        this.check = check;
        this.violations = violations;
        this.details = details;
    }

    @Override
    public void onWrite(final DataOutput output) throws IOException {
        writeString(output, this.server);
        writeString(output, this.check);
        // Written as a fixed four-byte int between the check name and the details.
        output.writeInt(this.violations);
        writeString(output, this.details);
    }

    @Override
    public void onRead(final DataInput input) throws IOException {
        // Reads in the exact order onWrite wrote, so reordering either method without the other
        // shifts every later field.
        this.server = readString(input);
        this.check = readString(input);
        this.violations = input.readInt();
        this.details = readString(input);
    }

    public String getServer() {
        return this.server;
    }

    public String getCheck() {
        return this.check;
    }

    public int getViolations() {
        return this.violations;
    }

    public String getDetails() {
        return this.details;
    }
}
