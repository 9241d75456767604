/*
 * Announces that a named server closed, along with the names of its matches, as packet 0. The
 * ServerData constructor takes a snapshot for sending. The no-argument constructor plus read
 * rebuild the same name and set on the receiving side.
 */
package io.lorlaria.core.api.protocol.packet.server;

import io.lorlaria.core.api.match.MatchData;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;
import io.lorlaria.core.api.server.ServerData;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

@Packet(packetId = 0)
public class ServerClosePacket extends HPacket {

    private String serverName;
    private Set<String> matches;

    public ServerClosePacket(ServerData serverData) {

        this.serverName = serverData.getName();

        // Copying the match names while holding the server's lock keeps other threads that use the
        // same lock from changing the match collection during the loop.
        synchronized (serverData.getLock()) {
            this.matches = new HashSet<>();
            for (MatchData matchData : serverData.getMatches()) {
                this.matches.add(matchData.getName());
            }
        }

    }

    @Override
    public void write(DataOutput output) throws IOException {
        writeString(output, this.serverName);
        // write sends the count before the names so read knows how many strings follow; with no
        // matches it writes only the name and a zero.
        output.writeInt(this.matches.size());
        for(String matchName : this.matches)
            writeString(output, matchName);
    }

    @Override
    public void read(DataInput input) throws IOException {

        this.serverName = readString(input);
        this.matches = new HashSet<>();
        // A count of zero or below leaves the match set empty.
        int size = input.readInt();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.matches.add(readString(input));
            }
        }

    }

    public String getServerName() {
        return this.serverName;
    }

    public Set<String> getMatches() {
        return this.matches;
    }

    public ServerClosePacket() {
    }

}
