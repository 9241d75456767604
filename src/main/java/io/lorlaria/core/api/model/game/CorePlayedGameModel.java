/*
 * Records one finished game: the game information, the set of player UUIDs, a replay id, a
 * duration, a timestamp and a generated ObjectId. The constructor derives isoDate from dateTime,
 * so the two begin describing the same instant. writeData and readData are a Hazelcast
 * DataSerializable pair and must keep the same field order: id hex, game information, player count
 * followed by two longs per player, replay id, duration, then isoDate. dateTime itself is never
 * written; readData rebuilds it from isoDate.
 */
package io.lorlaria.core.api.model.game;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;
import io.lorlaria.core.api.game.CoreGameInformation;
import io.lorlaria.core.api.game.GameInformation;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.io.IOException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

@NoArgsConstructor
@ToString
public class CorePlayedGameModel implements PlayedGameModel, DataSerializable {

    public CorePlayedGameModel(final GameInformation game, final Set<UUID> players, final String replayId, final long duration, final ZonedDateTime dateTime) {
        this.game = game;
        this.players = players;
        this.replayId = replayId;
        this.duration = duration;
        this.dateTime = dateTime;
        // ISO_INSTANT renders the instant in UTC with a Z suffix whatever zone dateTime carries,
        // so a time at +02:00 is written two hours earlier.
        this.isoDate = this.dateTime.format(DateTimeFormatter.ISO_INSTANT);
    }

    @Expose
    private ObjectId _id = new ObjectId();

    @Getter
    @Expose
    private GameInformation game;

    @Getter
    @Expose
    private Set<UUID> players = new HashSet<>();

    @Getter
    @Expose
    private String replayId;

    @Getter
    @Expose
    private long duration;

    @Getter
    private ZonedDateTime dateTime;

    @Getter
    @Expose
    private String isoDate;

    @Override
    public ObjectId getId() {
        return _id;
    }

    @Override
    public void writeData(ObjectDataOutput objectDataOutput) throws IOException {
        // Written as hex text because readData rebuilds it with the ObjectId(String) constructor.
        objectDataOutput.writeUTF(_id.toHexString());

        ((CoreGameInformation) game).writeData(objectDataOutput);
        final int _players$size = players.size();

        // The count goes first so readData knows how many 16-byte long pairs follow; an empty set
        // writes just 0.
        objectDataOutput.writeInt(_players$size);
        for (final UUID player : players) {
            objectDataOutput.writeLong(player.getMostSignificantBits());
            objectDataOutput.writeLong(player.getLeastSignificantBits());
        }

        objectDataOutput.writeUTF(replayId);
        objectDataOutput.writeLong(duration);
        objectDataOutput.writeUTF(isoDate);
    }

    @Override
    public void readData(ObjectDataInput objectDataInput) throws IOException {
        _id = new ObjectId(objectDataInput.readUTF());

        // A fresh CoreGameInformation is created before reading, so after deserialization the game
        // is always that concrete type.
        game = new CoreGameInformation();
        ((CoreGameInformation) game).readData(objectDataInput);
        players = new HashSet<>();
        int _players$size = objectDataInput.readInt();
        if (_players$size > 0) {
            for (int i = 0; i < _players$size; i++) {
                // Java evaluates arguments left to right, so the first long read becomes the most
                // significant bits, matching the write order.
                final UUID element = new UUID(objectDataInput.readLong(), objectDataInput.readLong());
                players.add(element);
            }
        }

        replayId = objectDataInput.readUTF();
        duration = objectDataInput.readLong();
        isoDate = objectDataInput.readUTF();
        // Rebuilt from the instant text alone, in UTC, so the zone given to the constructor does
        // not travel over the wire.
        dateTime = ZonedDateTime.parse(isoDate, DateTimeFormatter.ISO_INSTANT.withZone(ZoneOffset.UTC));
    }
}
