/*
 * Proxy packet tagging a player, by id, with whether it came from the proxy, plus a server data
 * model held in memory. The stream layout is a boolean followed by the id as most then least
 * significant longs, 17 bytes in all, and read expects exactly that order. handle routes the
 * packet to its handler overload.
 */
package io.lorlaria.core.api.proxy.packet;

import io.lorlaria.core.api.model.player.PlayerServerDataModel;
import io.lorlaria.core.api.proxy.HProxyPacket;
import io.lorlaria.core.api.proxy.ProxyPacketHandler;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

public class PlayerServerDataPacket extends HProxyPacket {

    //<editor-fold desc="Fields">
    private boolean fromProxy;

    private UUID playerId;

    /**
     * Set only by the three-argument constructor; read leaves it as is, so a packet built by the
     * no-argument constructor keeps it null.
     */
    private PlayerServerDataModel playerServerData;
    //</editor-fold>

    //<editor-fold desc="Methods">

    @Override
    public void read(DataInput input) throws IOException {
        this.fromProxy = input.readBoolean();
        this.playerId = new UUID(input.readLong(), input.readLong());
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeBoolean(this.fromProxy);
        output.writeLong(this.playerId.getMostSignificantBits());
        output.writeLong(this.playerId.getLeastSignificantBits());
    }

    @Override
    public void handle(ProxyPacketHandler handler) {
        handler.handle(this);
    }
    //</editor-fold>

    //<editor-fold desc="Getters">
    public boolean isFromProxy() {
        return fromProxy;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public PlayerServerDataModel getPlayerServerData() {
        return playerServerData;
    }
    //</editor-fold>

    //<editor-fold desc="Constructors">

    public PlayerServerDataPacket() {
    }

    public PlayerServerDataPacket(boolean fromProxy, UUID playerId, PlayerServerDataModel playerServerData) {
        this.fromProxy = fromProxy;
        this.playerId = playerId;
        this.playerServerData = playerServerData;
    }
    //</editor-fold>
}
