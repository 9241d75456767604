/*
 * Returns tab completions for a player, as packet id 904, pairing the request's UUID and type with
 * the start text and a set of suggestion strings. read fills a new HashSet from the count and
 * strings, so duplicates on the wire collapse into one entry. Iteration order after read need not
 * match the sender's order.
 */
package io.lorlaria.core.api.protocol.packet.network;

import io.lorlaria.core.api.network.TabSuggestionType;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Wire layout mirrors TabSuggestionRequestPacket: the UUID as two longs, the type ordinal as an
 * int, then the start string, then an int count and each suggestion.
 */
@Packet(packetId = 904)
public class TabSuggestionResponsePacket extends HPacket {
    private UUID uuid;
    private TabSuggestionType type;
    private String start;
    private Set<String> suggestions;

    @Override
    public void read(DataInput input) throws IOException {
        this.uuid = new UUID(
                input.readLong(),
                input.readLong()
        );

        // As in the request, the int indexes values(), so both sides need identical constant
        // order.
        this.type = TabSuggestionType.values()[input.readInt()];
        this.start = readString(input);
        this.suggestions = new HashSet<>();
        // The count is not validated: zero or a negative value leaves the set empty, since the
        // loop runs only while i is below size.
        int size = input.readInt();
        for (int i = 0; i < size; i++)
            this.suggestions.add(readString(input));
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(this.uuid.getMostSignificantBits());
        output.writeLong(this.uuid.getLeastSignificantBits());

        output.writeInt(this.type.ordinal());
        writeString(output, this.start);
        // suggestions must be non-null; its size is written first so read knows how many strings
        // to take.
        output.writeInt(this.suggestions.size());
        for (String suggestion : this.suggestions)
            writeString(output, suggestion);
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public TabSuggestionType getType() {
        return this.type;
    }

    public String getStart() {
        return this.start;
    }

    /**
     * Returns the set itself, not a copy, so changes through it alter this packet's suggestions.
     */
    public Set<String> getSuggestions() {
        return this.suggestions;
    }

    public TabSuggestionResponsePacket() {
    }

    public TabSuggestionResponsePacket(UUID uuid, TabSuggestionType type, String start, Set<String> suggestions) {
        this.uuid = uuid;
        this.type = type;
        this.start = start;

        this.suggestions = suggestions;
    }
}
