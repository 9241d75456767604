/*
 * Sends a chat message to one player under packet id 302. The message is held as chat components
 * and crosses the wire as their JSON text. onWrite appends that text after the player UUID that
 * PlayerPacket writes.
 */
package io.lorlaria.core.api.protocol.packet.player;

import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

@Packet(packetId = 302)
public class PlayerMessagePacket extends PlayerPacket {

    private BaseComponent[] message;

    public PlayerMessagePacket() {
    }

    public PlayerMessagePacket(final UUID player, final BaseComponent[] message) {
        super(player);
        this.message = message;
    }

    /**
     * Converts a string with legacy colour codes into components, so both constructors leave the
     * same field type for onWrite to serialize.
     */
    public PlayerMessagePacket(final UUID player, final String message) {
        super(player);
        this.message = TextComponent.fromLegacyText(message);
    }

    @Override
    public void onWrite(final DataOutput output) throws IOException {
        writeString(output, ComponentSerializer.toString(this.message));
    }

    @Override
    public void onRead(final DataInput input) throws IOException {
        // Parsing builds a new component array from the JSON text read after the UUID, mirroring
        // ComponentSerializer.toString in onWrite.
        this.message = ComponentSerializer.parse(readString(input));
    }

    public BaseComponent[] getMessage() {
        return this.message;
    }
}
