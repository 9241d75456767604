/*
 * Carries a staff teleport request made of the packet's player and a target UUID; this class
 * writes and reads the target as two longs.
 */
package io.lorlaria.core.api.protocol.packet.moderation;

import io.lorlaria.core.api.protocol.Packet;
import io.lorlaria.core.api.protocol.packet.player.PlayerPacket;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

/**
 * A moderator (the packet's player) is sent to the server of the target player and teleported to
 * him. The target UUID follows the player UUID written by PlayerPacket.
 */
@Packet(packetId = 401, listenSelf = true)
public class PlayerTeleportPacket extends PlayerPacket {

    private UUID target;

    /**
     * Target stays null until onRead fills it.
     */
    public PlayerTeleportPacket() {
    }

    public PlayerTeleportPacket(final UUID player, final UUID target) {
        super(player);
        this.target = target;
    }

    @Override
    public void onWrite(final DataOutput output) throws IOException {
        // Most significant bits go first, the order onRead expects; target must be set before
        // writing, or this throws NullPointerException.
        output.writeLong(this.target.getMostSignificantBits());
        output.writeLong(this.target.getLeastSignificantBits());
    }

    @Override
    public void onRead(final DataInput input) throws IOException {
        this.target = new UUID(input.readLong(), input.readLong());
    }

    public UUID getTarget() {
        return this.target;
    }
}
