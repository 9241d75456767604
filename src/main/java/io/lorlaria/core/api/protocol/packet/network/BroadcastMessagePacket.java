/*
 * Broadcasts a chat message as packet id 901 to a target, with a given ChatMessageType. All three
 * fields travel as strings: the target, the enum constant's name, and the components serialized to
 * JSON by ComponentSerializer. read restores them in that order.
 */
package io.lorlaria.core.api.protocol.packet.network;

import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.Packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

@Packet(packetId = 901, listenSelf = true)
public class BroadcastMessagePacket extends HPacket {
    private String target;
    private ChatMessageType chatMessageType;
    private BaseComponent[] message;

    /**
     * Defaults the target to "*" and the message type to CHAT, then delegates to the
     * three-argument constructor.
     */
    public BroadcastMessagePacket(BaseComponent[] message) {
        this("*", ChatMessageType.CHAT, message);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        writeString(output, this.target);
        writeString(output, this.chatMessageType.name());
        writeString(output, ComponentSerializer.toString(this.message));
    }

    @Override
    public void read(DataInput input) throws IOException {
        this.target = readString(input);
        // valueOf needs the exact constant name that write sent from name(); an unknown name
        // throws IllegalArgumentException rather than IOException.
        this.chatMessageType = ChatMessageType.valueOf(readString(input));
        this.message = ComponentSerializer.parse(readString(input));
    }

    public String getTarget() {
        return this.target;
    }

    public ChatMessageType getChatMessageType() {
        return this.chatMessageType;
    }

    public BaseComponent[] getMessage() {
        return this.message;
    }

    public BroadcastMessagePacket() {
    }

    public BroadcastMessagePacket(String target, ChatMessageType chatMessageType, BaseComponent[] message) {
        this.target = target;
        this.chatMessageType = chatMessageType;
        this.message = message;
    }
}
