/*
 * Carries a mute that applies on every server to the packet's player. After the fields
 * PlayerPacket writes, onWrite adds the creator UUID, reason and expiration. onRead reads them
 * back in that order, turning the expiration into a nullable Date.
 */
package io.lorlaria.core.api.protocol.packet.moderation;

import io.lorlaria.core.api.protocol.Packet;
import io.lorlaria.core.api.protocol.packet.player.PlayerPacket;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

/**
 * Mutes the packet's player on every server, like a PlayerMuteModel: after the player UUID come
 * the creator UUID, the reason and the expiration time (-1 for a permanent mute).
 */
@Packet(packetId = 403, listenSelf = true)
public class PlayerMutePacket extends PlayerPacket {

    private UUID creatorId;
    private String reason;
    private Date expiration;

    public PlayerMutePacket() {
    }

    public PlayerMutePacket(final UUID player, final UUID creatorId, final String reason, final Date expiration) {
        super(player);
        this.creatorId = creatorId;
        this.reason = reason;
        this.expiration = expiration;
    }

    @Override
    public void onWrite(final DataOutput output) throws IOException {
        output.writeLong(this.creatorId.getMostSignificantBits());
        output.writeLong(this.creatorId.getLeastSignificantBits());
        writeString(output, this.reason);
        // A null expiration goes out as -1; any other date as its milliseconds since the epoch.
        output.writeLong(this.expiration == null ? -1 : this.expiration.getTime());
    }

    @Override
    public void onRead(final DataInput input) throws IOException {
        this.creatorId = new UUID(input.readLong(), input.readLong());
        this.reason = readString(input);
        long time = input.readLong();
        // Reverses the encoding: -1 comes back as null, so a permanent mute survives the round
        // trip, and 1000 becomes a Date one second after the epoch.
        this.expiration = time == -1 ? null : new Date(time);
    }

    public UUID getCreatorId() {
        return this.creatorId;
    }

    public String getReason() {
        return this.reason;
    }

    /**
     * Null for a permanent mute.
     */
    public Date getExpiration() {
        return this.expiration;
    }
}
