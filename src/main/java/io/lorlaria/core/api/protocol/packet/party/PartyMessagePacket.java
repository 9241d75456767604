/*
 * Carries a chat message to a set of party members under packet id 600. The constructor with
 * arguments fills all three fields for sending, while the no-argument constructor leaves them null
 * so read can fill them from a stream. write and read share one layout: the party UUID, the
 * receiver count and receiver UUIDs, then the message as chat component JSON. A change to one side
 * must be made to the other.
 */
package io.lorlaria.core.api.protocol.packet.party;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

@Packet(
    packetId = 600,
    listenSelf = true
)
public class PartyMessagePacket extends HPacket {

    private UUID partyId;
    private Set<UUID> receivers;
    private BaseComponent[] message;

    public PartyMessagePacket() {
    }

    public PartyMessagePacket(final UUID partyId, final Set<UUID> receivers, final BaseComponent[] message) {
        this.partyId = partyId;
        this.receivers = receivers;
        this.message = message;
    }

    @Override
    public void write(final DataOutput output) throws IOException {
        output.writeLong(this.partyId.getMostSignificantBits());
        output.writeLong(this.partyId.getLeastSignificantBits());

        // The count goes first so read knows how many 16-byte UUIDs follow; with 3 receivers that
        // is 16 + 4 + 48 = 68 bytes before the message string.
        output.writeInt(this.receivers.size());
        for (final UUID receiver : this.receivers) {
            output.writeLong(receiver.getMostSignificantBits());
            output.writeLong(receiver.getLeastSignificantBits());
        }

        writeString(output, ComponentSerializer.toString(this.message));
    }

    @Override
    public void read(final DataInput input) throws IOException {
        this.partyId = new UUID(input.readLong(), input.readLong());

        // Each read builds a fresh HashSet, so the sender's iteration order is not kept and
        // repeated UUIDs collapse to one entry.
        this.receivers = new HashSet<>();
        final int size = input.readInt();
        for (int i = 0; i < size; i++) {
            final UUID element = new UUID(input.readLong(), input.readLong());
            this.receivers.add(element);
        }

        // The JSON is parsed back into a new component array, so the receiver gets equal content,
        // not the sender's objects.
        this.message = ComponentSerializer.parse(readString(input));
    }

    public UUID getPartyId() {
        return this.partyId;
    }

    public Set<UUID> getReceivers() {
        return this.receivers;
    }

    public BaseComponent[] getMessage() {
        return this.message;
    }
}
