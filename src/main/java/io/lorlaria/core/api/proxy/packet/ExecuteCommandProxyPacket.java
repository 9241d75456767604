/*
 * Carries one command string between processes as a proxy packet: write serializes it, read
 * restores it on a fresh instance, and handle passes the packet to the matching handler overload.
 */
package io.lorlaria.core.api.proxy.packet;

import io.lorlaria.core.api.proxy.HProxyPacket;
import io.lorlaria.core.api.proxy.ProxyPacketHandler;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ExecuteCommandProxyPacket extends HProxyPacket {

    //<editor-fold desc="Fields">
    private String command;
    //</editor-fold>

    //<editor-fold desc="Methods">

    @Override
    public void read(DataInput input) throws IOException {
        // Modified UTF-8 with a two-byte length prefix, mirroring write.
        this.command = input.readUTF();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        // Throws UTFDataFormatException if the encoded command exceeds 65535 bytes.
        output.writeUTF(this.command);
    }

    @Override
    public void handle(ProxyPacketHandler handler) {
        handler.handle(this);
    }
    //</editor-fold>

    //<editor-fold desc="Getters">
    public String getCommand() {
        return this.command;
    }
    //</editor-fold>

    //<editor-fold desc="Constructors">

    public ExecuteCommandProxyPacket() {

    }

    public ExecuteCommandProxyPacket(String command) {
        this.command = command;
    }
    //</editor-fold>
}
