/*
 * Carries a party request between two players under packet id 601 as three UUIDs: party, from and
 * to. They go out as six longs in that order, a fixed 48 bytes with no count or string fields. The
 * no-argument constructor leaves the fields null for read to fill.
 */
package io.lorlaria.core.api.protocol.packet.party;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

@Packet(
    packetId = 601,
    listenSelf = true
)
public class PartyRequestPacket extends HPacket {

    private UUID partyUuid;
    private UUID fromPlayer;
    private UUID toPlayer;

    public PartyRequestPacket() {
    }

    public PartyRequestPacket(final UUID partyUuid, final UUID fromPlayer, final UUID toPlayer) {
        this.partyUuid = partyUuid;
        this.fromPlayer = fromPlayer;
        this.toPlayer = toPlayer;
    }

    @Override
    public void write(final DataOutput output) throws IOException {
        // Each UUID is written as two 8-byte longs, high bits first, and read rebuilds it with new
        // UUID(high, low).
        output.writeLong(this.partyUuid.getMostSignificantBits());
        output.writeLong(this.partyUuid.getLeastSignificantBits());

        output.writeLong(this.fromPlayer.getMostSignificantBits());
        output.writeLong(this.fromPlayer.getLeastSignificantBits());

        output.writeLong(this.toPlayer.getMostSignificantBits());
        output.writeLong(this.toPlayer.getLeastSignificantBits());
    }

    @Override
    public void read(final DataInput input) throws IOException {
        // The order must match write exactly: all three values have the same shape, so swapping
        // fromPlayer and toPlayer would silently reverse the request's direction.
        this.partyUuid = new UUID(input.readLong(), input.readLong());
        this.fromPlayer = new UUID(input.readLong(), input.readLong());
        this.toPlayer = new UUID(input.readLong(), input.readLong());
    }

    public UUID getPartyUuid() {
        return this.partyUuid;
    }

    public UUID getFromPlayer() {
        return this.fromPlayer;
    }

    public UUID getToPlayer() {
        return this.toPlayer;
    }
}
