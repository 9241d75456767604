/*
 * Holds one match's state and writes it through Hazelcast's DataSerializable. A match's identity
 * is its id plus its owning server: equals and hashCode use only those, and getName joins the
 * server's name and the id with a dash. Filters are strings, and getFilter reads "name:value"
 * entries for getGame, getMode and getMap. writeData and readData must keep the same field order,
 * and serverData is never written.
 */
package io.lorlaria.core.api.match;

import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.core.api.i18n.I18n;
import io.lorlaria.core.api.i18n.type.I18nStringMessageType;
import io.lorlaria.core.api.i18n.type.message.I18nMessage;
import io.lorlaria.core.api.i18n.type.message.StaticI18nMessage;
import io.lorlaria.core.api.server.ServerData;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import lombok.Data;

@Data
public class CoreMatchData implements DataSerializable, MatchData {
    private transient ServerData serverData;
    private int id;
    private I18nStringMessageType state;
    private int players = 0;
    private int maxPlayers;
    private int spectators = 0;
    /**
     * The full constructor does not set this cap, and neither spectator field is serialized.
     */
    private int maxSpectators = 30;
    private boolean accessible;
    private Set<String> filters;
    private long createdAt;

    public CoreMatchData(int id,
                         ServerData serverData,
                         I18nStringMessageType state,
                         int players,
                         int maxPlayers,
                         boolean accessible,
                         Set<String> filters) {
        this.id = id;
        this.serverData = serverData;
        this.state = state;
        this.players = players;
        this.maxPlayers = maxPlayers;
        this.accessible = accessible;
        this.filters = filters;
        this.createdAt = System.currentTimeMillis();
    }

    /**
     * Used for reading a serialized copy: readData fills every written field, but serverData stays
     * null, so getName fails until it is set.
     */
    public CoreMatchData() {}

    @Override
    public String getName() {
        // For example, a server named srv and id 4 give srv-4.
        return this.serverData.getName() + "-" + this.id;
    }

    @Override
    public boolean hasFilter(String filter) {
        return this.filters.contains(filter);
    }

    @Override
    public boolean hasFilters(Collection<String> filters) {
        return this.filters.containsAll(filters);
    }

    @Override
    public String getFilter(String filterName) {
        for (String filter : this.filters) {
            // Including the colon in the prefix keeps "map" from matching an entry like "mapx:a".
            // For "map:arena:b" the split yields "arena", the second segment only. The method
            // returns null when no entry matches.
            if (filter.startsWith(filterName + ":"))
                return filter.split(":")[1];
        }

        return null;
    }

    @Override
    public String getGame() {
        return getFilter("game");
    }

    @Override
    public String getMode() {
        return getFilter("mode");
    }

    @Override
    public String getMap() {
        return getFilter("map");
    }

    @Override
    public void writeData(ObjectDataOutput output) throws IOException {
        output.writeInt(this.id);

        // Tag 1 means a static message, 2 a translated one and 0 any other type. Only the key is
        // written, and readData rebuilds the message from it (a tag 0 state is not rebuilt).
        if (this.state instanceof StaticI18nMessage)
            output.writeByte(1);
        else if (this.state instanceof I18nMessage)
            output.writeByte(2);
        else
            output.writeByte(0);

        // The key is written for every tag, so the reader can always consume it, even for tag 0
        // where it is discarded.
        output.writeUTF(this.state.getKey());
        output.writeInt(this.players);
        output.writeInt(this.maxPlayers);
        output.writeBoolean(this.accessible);

        output.writeInt(this.filters.size());
        for (String filter : this.filters)
            output.writeUTF(filter);

        output.writeLong(this.createdAt);
    }

    @Override
    public void readData(ObjectDataInput input) throws IOException {
        this.id = input.readInt();

        // For tag 0 the key is read and dropped, leaving state as it was before the read.
        byte stateType = input.readByte();
        if (stateType == 1)
            this.state = I18n.messageStatic(input.readUTF());
        else if (stateType == 2)
            this.state = I18n.translate(input.readUTF());
        else
            input.readUTF();

        this.players = input.readInt();
        this.maxPlayers = input.readInt();
        this.accessible = input.readBoolean();

        // A fresh set replaces any earlier filters, and a zero or negative size leaves it empty.
        this.filters = new HashSet<>();
        int size = input.readInt();
        if (size > 0)
            for (int i = 0; i < size; i++)
                this.filters.add(input.readUTF());

        this.createdAt = input.readLong();
    }

    /**
     * Two matches are equal when their id and server are equal, whatever their player counts,
     * state or filters; hashCode uses the same two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        if (o instanceof MatchData) {
            final MatchData matchData = (MatchData) o;
            return this.id == matchData.getId() &&
                    Objects.equals(this.serverData, matchData.getServerData());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id, this.serverData);
    }

}
