/*
 * Holds one game server's record as it is shared through Hazelcast: address, player counts, state,
 * host and whitelist UUID sets, the matches it runs, per-rank player counts for lobbies, and
 * heartbeat and creation times. The lobby flag and display name are derived from the name, both
 * when the record is built and when it is read back. The set mutators and both serialization
 * methods synchronize on the single lock object, which other code can also take through its
 * getter. writeData and readData must keep exactly the same field order, since the stream carries
 * no field tags.
 */
package io.lorlaria.core.api.server;

import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.core.api.game.GameMode;
import io.lorlaria.core.api.match.CoreMatchData;
import io.lorlaria.core.api.match.MatchData;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

@NoArgsConstructor
@Data
public class CoreServerData implements DataSerializable, ServerData {

    /**
     * Key of the record: equality, hashing, the lobby test and the display name all derive from
     * it.
     */
    private String name;
    /**
     * Transient and never written by writeData; readData recomputes it from the name instead.
     */
    private transient String displayName;
    private String host;
    private int port;
    private int players;
    private int maxPlayers;
    private ServerState serverState;
    /**
     * Host UUIDs, touched under the lock in addHost, removeHost and isHost.
     */
    private Set<UUID> hosts = new HashSet<>();
    private Set<UUID> whitelist = new HashSet<>();
    private boolean playerDataRequired = false;
    private boolean lobby;
    /**
     * Epoch millis set by heartbeat or read from the stream; isUp measures against it.
     */
    private long lastHeartbeat;
    private Set<MatchData> matches = new HashSet<>();
    /**
     * Player counts keyed by rank name; serialized only when the name starts with lobby.
     */
    private Map<String, Integer> rankPlayerCount = new HashMap<>();
    private long createdAt;
    /**
     * Final, so readData swaps the sets and map but never this monitor; the handler holds it while
     * reading a record's fields.
     */
    private final Object lock = new Object();

    public CoreServerData(String name, String host, int port, int maxPlayers, ServerState serverState) {
        this.name = name;
        this.host = host;
        this.port = port;
        this.maxPlayers = maxPlayers;
        this.serverState = serverState;
        // A name such as lobby-1 marks the record a lobby; any other prefix leaves lobby false.
        if (name.startsWith("lobby")) {
            lobby = true;
        }
        this.displayName = GameMode.formatServerName(name);
        createdAt = System.currentTimeMillis();
        // Stamping the heartbeat here makes a freshly built record report isUp as true for its
        // first 3000 ms.
        heartbeat();
    }

    @Override
    public InetSocketAddress getAddress() {
        return new InetSocketAddress(host, port);
    }

    @Override
    public void heartbeat() {
        lastHeartbeat = System.currentTimeMillis();
    }

    @Override
    public boolean isUp() {
        // Up while less than 3000 ms have passed since the last heartbeat: stamped at 10000, isUp
        // is true at 12999 and false from 13000.
        return System.currentTimeMillis() - lastHeartbeat < 3000L;
    }

    public boolean addHost(UUID uuid) {
        synchronized (lock) {
            return hosts.add(uuid);
        }
    }

    public boolean removeHost(UUID uuid) {
        synchronized (lock) {
            return hosts.remove(uuid);
        }
    }

    public boolean isHost(UUID uuid) {
        synchronized (lock) {
            return hosts.contains(uuid);
        }
    }

    @Override
    public boolean addPlayerToWhitelist(UUID uuid) {
        synchronized (lock) {
            return whitelist.add(uuid);
        }
    }

    @Override
    public boolean removePlayerFromWhitelist(UUID uuid) {
        synchronized (lock) {
            return whitelist.remove(uuid);
        }
    }

    @Override
    public boolean isWhitelisted(UUID uuid) {
        synchronized (lock) {
            return whitelist.contains(uuid);
        }
    }

    @Override
    public boolean addMatch(MatchData data) {
        // The back reference is set before taking the lock, even when an equal match is already in
        // the set and add returns false.
        data.setServerData(this);
        boolean b;
        synchronized (lock) {
            b = matches.add(data);
        }
        return b;
    }

    @Override
    public MatchData getMatch(int id) {
        MatchData data;
        synchronized (lock) {
            // Linear scan; with duplicate ids the first one met in hash-set order wins, and null
            // means no match has that id.
            data = matches.stream().filter(matchData -> matchData.getId() == id).findFirst().orElse(null);
        }
        return data;
    }

    @Override
    public MatchData removeMatch(int id) {
        // getMatch takes the lock on its own, so the lookup and the removal run under two separate
        // acquisitions.
        MatchData data = getMatch(id);
        synchronized (lock) {
            if (data != null) {
                matches.remove(data);
            }
        }
        return data;
    }

    @Override
    public void writeData(ObjectDataOutput output) throws IOException {
        synchronized (lock) {
            output.writeUTF(name);
            output.writeUTF(host);
            output.writeInt(port);
            output.writeInt(players);
            output.writeInt(maxPlayers);
            // The state goes out as its constant name and comes back through valueOf, so a renamed
            // constant makes records written under the old name throw IllegalArgumentException on
            // read.
            output.writeUTF(serverState.name());
            output.writeInt(hosts.size());
            // Each UUID takes two longs, most significant bits first, after an int count; readData
            // rebuilds them in the same order.
            for (UUID host : hosts) {
                output.writeLong(host.getMostSignificantBits());
                output.writeLong(host.getLeastSignificantBits());
            }
            output.writeInt(whitelist.size());
            for (UUID whitelisted : whitelist) {
                output.writeLong(whitelisted.getMostSignificantBits());
                output.writeLong(whitelisted.getLeastSignificantBits());
            }
            output.writeLong(lastHeartbeat);
            output.writeInt(matches.size());
            // Every match must be a CoreMatchData or the cast throws ClassCastException; each
            // writes its own fields inline after the count.
            for (MatchData matchData : matches) {
                ((CoreMatchData)matchData).writeData(output);
            }
            output.writeBoolean(playerDataRequired);
            // Only lobbies write this map. Both sides decide lobby from the name prefix, so they
            // agree without an extra flag.
            if (name.startsWith("lobby")) {
                output.writeInt(rankPlayerCount.size());
                for (Map.Entry<String, Integer> value : rankPlayerCount.entrySet()) {
                    output.writeUTF(value.getKey());
                    output.writeInt(value.getValue());
                }
            }
            output.writeLong(createdAt);
        }
    }

    @Override
    public void readData(ObjectDataInput input) throws IOException {
        synchronized (lock) {
            name = input.readUTF();
            // The lobby flag is only ever set true here, from the same prefix test the writer uses
            // to decide whether the rank map follows.
            if (name.startsWith("lobby")) {
                lobby = true;
            }
            displayName = GameMode.formatServerName(name);
            host = input.readUTF();
            port = input.readInt();
            players = input.readInt();
            maxPlayers = input.readInt();
            serverState = ServerState.valueOf(input.readUTF());
            // Fresh collections replace the old ones, so reading into a reused object drops its
            // previous hosts, whitelist and matches.
            hosts = new HashSet<>();
            int size = input.readInt();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    hosts.add(new UUID(input.readLong(), input.readLong()));
                }
            }
            whitelist = new HashSet<>();
            size = input.readInt();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    whitelist.add(new UUID(input.readLong(), input.readLong()));
                }
            }
            lastHeartbeat = input.readLong();
            matches = new HashSet<>();
            size = input.readInt();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    CoreMatchData matchData = new CoreMatchData();
                    matchData.readData(input);
                    // Each decoded match gets its back reference to this record, as addMatch would
                    // set it.
                    matchData.setServerData(this);
                    matches.add(matchData);
                }
            }
            playerDataRequired = input.readBoolean();
            // Reads the rank map exactly when the writer wrote it, because lobby was just derived
            // from the same name prefix.
            if (lobby) {
                rankPlayerCount = new HashMap<>();
                size = input.readInt();
                for (int i = 0; i < size; i++) {
                    rankPlayerCount.put(input.readUTF(), input.readInt());
                }
            }
            // createdAt is the last field on both sides, so anything added later must go after it
            // in both methods.
            createdAt = input.readLong();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Only other CoreServerData instances can be equal, though the comparison then goes
        // through the ServerData getters.
        if (!(obj instanceof CoreServerData)) {
            return false;
        }
        ServerData data = (ServerData) obj;
        // Equality ignores counts, state and matches: two records for lobby-1 at the same host and
        // port are equal.
        return data.getName().equals(name) && data.getHost().equals(host) && data.getPort() == port;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, keeping the two consistent in hash sets
        // and maps.
        return Objects.hash(name, host, port);
    }
}
