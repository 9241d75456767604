/*
 * Base for packets addressed to one player. read and write handle that player's UUID, then pass
 * the rest of the stream to the subclass hooks onRead and onWrite. Subclasses add only their own
 * fields and must read them in the order they write them.
 */
package io.lorlaria.core.api.protocol.packet.player;

import io.lorlaria.core.api.protocol.HPacket;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

public abstract class PlayerPacket extends HPacket {

    private UUID player;

    public PlayerPacket() {
    }

    public PlayerPacket(final UUID player) {
        this.player = player;
    }

    @Override
    public void read(final DataInput input) throws IOException {
        // The UUID is taken before onRead runs because it fills the first 16 bytes; a subclass
        // must not read it again.
        this.player = new UUID(input.readLong(), input.readLong());
        this.onRead(input);
    }

    @Override
    public void write(final DataOutput output) throws IOException {
        // player must be non-null here, since both of its longs are read before the subclass
        // writes anything.
        output.writeLong(this.player.getMostSignificantBits());
        output.writeLong(this.player.getLeastSignificantBits());
        this.onWrite(output);
    }

    public abstract void onWrite(DataOutput output) throws IOException;

    public abstract void onRead(DataInput input) throws IOException;

    public UUID getPlayer() {
        return this.player;
    }
}
