/*
 * Asks a receiver to run a command, as packet id 902, either for a player given by UUID or, when
 * the player flag is false, without one. The wire form is the boolean flag, then the UUID as two
 * longs only when the flag is set. After that come the command string, an int argument count and
 * each argument string. read rebuilds the arguments into a fresh array.
 */
package io.lorlaria.core.api.protocol.packet.network;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Packet(packetId = 902)
public class ExecuteCommandPacket extends HPacket {
    private boolean player;
    private UUID uuid;
    private String command;
    private String[] args;

    @Override
    public void read(DataInput input) throws IOException {
        this.player = input.readBoolean();

        // The UUID is present only when the flag is true, so uuid stays null for non-player
        // commands.
        if (this.player) {
            this.uuid = new UUID(
                    input.readLong(),
                    input.readLong()
            );
        }

        this.command = readString(input);

        int length = input.readInt();
        // A negative count is rejected before any argument is read; a count of 0 gives an empty
        // array.
        if (length < 0) {
            throw new IOException("Invalid argument count: " + length);
        }

        List<String> readArgs = new ArrayList<>();

        for (int index = 0; index < length; index++) {
            readArgs.add(readString(input));
        }

        this.args = readArgs.toArray(new String[0]);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeBoolean(this.player);

        if (this.player && this.uuid != null) {
            output.writeLong(this.uuid.getMostSignificantBits());
            output.writeLong(this.uuid.getLeastSignificantBits());
        }

        writeString(output, this.command);

        // args must be non-null; its length goes first so read knows how many strings follow, e.g.
        // {"a", "b"} sends 2, then "a", then "b".
        output.writeInt(this.args.length);

        for (String arg : this.args) {
            writeString(output, arg);
        }
    }

    public boolean isPlayer() {
        return this.player;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public String getCommand() {
        return this.command;
    }

    public String[] getArgs() {
        return this.args;
    }

    public ExecuteCommandPacket() {
    }

    public ExecuteCommandPacket(boolean player, UUID uuid, String command, String[] args) {
        this.player = player;

        this.uuid = uuid;

        this.command = command;
        this.args = args;
    }
}
