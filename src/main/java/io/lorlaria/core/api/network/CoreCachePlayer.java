/*
 * Holds one player's state as a Hazelcast DataSerializable so it can be stored in a distributed
 * map and passed between cluster members. Lombok's @Data generates the getters, while the explicit
 * setters satisfy CachePlayer. writeData and readData must match field for field in the same
 * order, because the stream carries no field tags. Nullable strings travel as empty strings and
 * come back as null. The connect and disconnect hooks toggle the connected flag, which, together
 * with proxyName, decides isOnline.
 */
package io.lorlaria.core.api.network;

import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.core.api.friend.CoreFriendRequest;
import io.lorlaria.core.api.friend.FriendRequest;
import io.lorlaria.core.api.party.CorePartyRequest;
import io.lorlaria.core.api.party.PartyRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class CoreCachePlayer implements DataSerializable, CachePlayer {

    private UUID uuid;

    private String playerName;
    /**
     * Null means the player is not on any proxy, and isOnline then reports false whatever
     * connected says.
     */
    private String proxyName = null;
    private String serverName = null;
    private long currentSessionTimestamp = 0L;
    private String queueType = null;
    private String lastQueueMessage = null;

    private List<FriendRequest> friendRequests = new ArrayList<>();

    private UUID partyUuid = null;
    private List<PartyRequest> partyRequests = new ArrayList<>();

    private String rejoinServer = null;
    private long rejoinServerValidity = -1L;

    private boolean moderationMode = false;
    private boolean afk = false;

    /**
     * Set by onPlayerConnect and cleared by onPlayerDisconnect. It is serialized last, so other
     * cluster members see the same value.
     */
    private boolean connected = false;

    public CoreCachePlayer(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Both conditions are needed. A player with a proxy name who has not gone through
     * onPlayerConnect reads as offline, and so does a connected player with no proxy yet.
     */
    public boolean isOnline() {
        return connected && proxyName != null;
    }

    public boolean hasParty() {
        return partyUuid != null;
    }

    public void onPlayerConnect() {
        connected = true;
    }

    /**
     * Resets only session fields. Friend requests, party membership, rejoin target and session
     * timestamp are kept, so they survive in the cache between sessions.
     */
    public void onPlayerDisconnect() {
        proxyName = null;
        serverName = null;
        queueType = null;
        lastQueueMessage = null;
        moderationMode = false;
        afk = false;
        connected = false;
    }

    @Override
    public void writeData(ObjectDataOutput output) throws IOException {
        // The UUID goes out as two longs, most significant first, and readData rebuilds it in that
        // order.
        output.writeLong(uuid.getMostSignificantBits());
        output.writeLong(uuid.getLeastSignificantBits());
        output.writeUTF(playerName);
        // A null string is written as an empty string, and checkReadNull maps it back. A real
        // empty value therefore also reads back as null.
        output.writeUTF(checkWriteNull(proxyName));
        output.writeUTF(checkWriteNull(serverName));
        output.writeLong(currentSessionTimestamp);
        output.writeUTF(checkWriteNull(queueType));
        output.writeUTF(checkWriteNull(lastQueueMessage));
        // The count prefix tells readData how many requests follow. Each element is cast to its
        // Core type, so the list must hold only CoreFriendRequest instances or a
        // ClassCastException is thrown.
        output.writeInt(friendRequests.size());
        for (FriendRequest request : friendRequests) {
            CoreFriendRequest coreRequest = (CoreFriendRequest) request;
            coreRequest.writeData(output);
        }
        // A presence flag comes before the optional UUID. Without it, readData could not tell
        // whether two longs follow.
        output.writeBoolean(partyUuid != null);
        if (partyUuid != null) {
            output.writeLong(partyUuid.getMostSignificantBits());
            output.writeLong(partyUuid.getLeastSignificantBits());
        }
        output.writeInt(partyRequests.size());
        for (PartyRequest request : partyRequests) {
            CorePartyRequest coreRequest = (CorePartyRequest) request;
            coreRequest.writeData(output);
        }
        output.writeUTF(checkWriteNull(rejoinServer));
        output.writeLong(rejoinServerValidity);
        output.writeBoolean(moderationMode);
        output.writeBoolean(afk);
        output.writeBoolean(connected);
    }

    @Override
    public void readData(ObjectDataInput input) throws IOException {
        // Java evaluates the two readLong calls left to right, which matches the most-then-least
        // significant order in writeData.
        uuid = new UUID(input.readLong(), input.readLong());
        playerName = input.readUTF();
        proxyName = checkReadNull(input.readUTF());
        serverName = checkReadNull(input.readUTF());
        currentSessionTimestamp = input.readLong();
        queueType = checkReadNull(input.readUTF());
        lastQueueMessage = checkReadNull(input.readUTF());
        // A fresh list replaces the old one, so reading into a reused instance does not keep old
        // entries.
        friendRequests = new ArrayList<>();
        int size = input.readInt();
        for (int i = 0; i < size; i++) {
            CoreFriendRequest friendRequest = new CoreFriendRequest();
            friendRequest.readData(input);
            friendRequests.add(friendRequest);
        }
        // When the flag is false, partyUuid keeps its prior value, which on a freshly constructed
        // instance is its null default.
        boolean hasParty = input.readBoolean();
        if (hasParty) {
            partyUuid = new UUID(input.readLong(), input.readLong());
        }
        partyRequests = new ArrayList<>();
        size = input.readInt();
        for (int i = 0; i < size; i++) {
            CorePartyRequest partyRequest = new CorePartyRequest();
            partyRequest.readData(input);
            partyRequests.add(partyRequest);
        }
        rejoinServer = checkReadNull(input.readUTF());
        rejoinServerValidity = input.readLong();
        moderationMode = input.readBoolean();
        afk = input.readBoolean();
        connected = input.readBoolean();
    }

    /**
     * Maps null to an empty string before writeUTF, so each optional string field takes the same
     * stream shape.
     */
    private String checkWriteNull(String str) {
        if (str == null) {
            return "";
        }

        return str;
    }

    /**
     * Inverse of checkWriteNull: an empty string read from the stream becomes null again.
     */
    private String checkReadNull(String str) {
        if (str.isEmpty()) {
            return null;
        }

        return str;
    }

    @Override
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    @Override
    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    @Override
    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }

    @Override
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public void setCurrentSessionTimestamp(long currentSessionTimestamp) {
        this.currentSessionTimestamp = currentSessionTimestamp;
    }

    @Override
    public void setQueueType(String queueType) {
        this.queueType = queueType;
    }

    @Override
    public void setLastQueueMessage(String lastQueueMessage) {
        this.lastQueueMessage = lastQueueMessage;
    }

    public void setFriendRequests(List<FriendRequest> friendRequests) {
        this.friendRequests = friendRequests;
    }

    @Override
    public void setPartyUuid(UUID partyUuid) {
        this.partyUuid = partyUuid;
    }

    public void setPartyRequests(List<PartyRequest> partyRequests) {
        this.partyRequests = partyRequests;
    }

    @Override
    public void setRejoinServer(String rejoinServer) {
        this.rejoinServer = rejoinServer;
    }

    @Override
    public void setRejoinServerValidity(long rejoinServerValidity) {
        this.rejoinServerValidity = rejoinServerValidity;
    }

    @Override
    public void setModerationMode(boolean moderationMode) {
        this.moderationMode = moderationMode;
    }

    @Override
    public void setAfk(boolean afk) {
        this.afk = afk;
    }

    /**
     * Not part of CachePlayer, so code holding only the interface changes this flag through the
     * connect and disconnect hooks.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
