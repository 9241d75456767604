/*
 * Requests tab completions for a player, as packet id 903. It sends the player's UUID as two
 * longs, the TabSuggestionType as its ordinal int, then the cursor text. read restores them in
 * that order, and the response packet opens with the same three-field layout.
 */
package io.lorlaria.core.api.protocol.packet.network;

import io.lorlaria.core.api.network.TabSuggestionType;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

@Packet(packetId = 903)
public class TabSuggestionRequestPacket extends HPacket {
    private UUID uuid;
    private TabSuggestionType type;
    private String cursor;

    @Override
    public void read(DataInput input) throws IOException {
        this.uuid = new UUID(
                input.readLong(),
                input.readLong()
        );

        // The ordinal indexes values(), so both sides need the same constants in the same order;
        // ordinal 1 maps to the second constant, and an out-of-range int throws
        // ArrayIndexOutOfBoundsException.
        this.type = TabSuggestionType.values()[input.readInt()];
        this.cursor = readString(input);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(this.uuid.getMostSignificantBits());
        output.writeLong(this.uuid.getLeastSignificantBits());

        output.writeInt(this.type.ordinal());
        writeString(output, this.cursor);
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public TabSuggestionType getType() {
        return this.type;
    }

    public String getCursor() {
        return this.cursor;
    }

    public TabSuggestionRequestPacket() {
    }

    public TabSuggestionRequestPacket(UUID uuid, TabSuggestionType type, String cursor) {
        this.uuid = uuid;
        this.type = type;

        this.cursor = cursor;
    }
}
