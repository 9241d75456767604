/*
 * Carries a moderation message as packet id 400, held as BungeeCord chat components. write turns
 * the component array into its JSON text with ComponentSerializer and sends that as one string.
 * read parses the string into a new array, so the receiver gets equivalent components, not the
 * same objects.
 */
package io.lorlaria.core.api.protocol.packet.moderation;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

@Packet(packetId = 400, listenSelf = true)
public class ModerationMessagePacket extends HPacket {
    private BaseComponent[] message;

    @Override
    public void write(DataOutput output) throws IOException {
        writeString(output, ComponentSerializer.toString(this.message));
    }

    @Override
    public void read(DataInput input) throws IOException {
        this.message = ComponentSerializer.parse(readString(input));
    }

    public BaseComponent[] getMessage() {
        return this.message;
    }

    public ModerationMessagePacket(BaseComponent[] message) {
        this.message = message;
    }

    public ModerationMessagePacket() {
    }
}
