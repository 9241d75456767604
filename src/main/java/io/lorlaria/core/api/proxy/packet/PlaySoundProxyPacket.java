/*
 * Describes a sound to play for one player as a proxy packet. write emits the player id as two
 * longs, then the sound name in modified UTF-8, then volume and pitch as floats; read consumes
 * them in that exact order, so both must change together. The no-argument constructor serves read,
 * the other one the sender.
 */
package io.lorlaria.core.api.proxy.packet;

import io.lorlaria.core.api.proxy.HProxyPacket;
import io.lorlaria.core.api.proxy.ProxyPacketHandler;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

public class PlaySoundProxyPacket extends HProxyPacket {

    //<editor-fold desc="Fields">
    private UUID playerId;
    private String sound;
    private float volume;
    private float pitch;
    //</editor-fold>

    //<editor-fold desc="Methods">

    @Override
    public void read(DataInput input) throws IOException {
        // Java evaluates arguments left to right, so the first long read is the most significant
        // half, matching write.
        this.playerId = new UUID(input.readLong(), input.readLong());
        this.sound = input.readUTF();
        this.volume = input.readFloat();
        this.pitch = input.readFloat();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(this.playerId.getMostSignificantBits());
        output.writeLong(this.playerId.getLeastSignificantBits());
        output.writeUTF(this.sound);
        output.writeFloat(this.volume);
        // A sound named "x" totals 16 + 3 + 4 + 4 = 27 bytes.
        output.writeFloat(this.pitch);
    }

    @Override
    public void handle(ProxyPacketHandler handler) {
        handler.handle(this);
    }
    //</editor-fold>

    //<editor-fold desc="Getters">
    public UUID getPlayerId() {
        return playerId;
    }

    public String getSound() {
        return sound;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }
    //</editor-fold>

    //<editor-fold desc="Constructors">

    public PlaySoundProxyPacket() {
    }

    public PlaySoundProxyPacket(UUID playerId, String sound, float volume, float pitch) {
        this.playerId = playerId;
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }
    //</editor-fold>
}
