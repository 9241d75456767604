/*
 * Frames proxy packets as one id byte followed by the packet's own fields. A static table maps
 * each packet class to its id and each id to a no-argument constructor. readMessage reads the id,
 * builds an instance and lets it read its fields, and writeMessage does the reverse. For example,
 * an ExecuteCommandProxyPacket goes out as the byte 1 followed by its data.
 */
package io.lorlaria.core.api.proxy;

import io.lorlaria.core.api.proxy.packet.ExecuteCommandProxyPacket;
import io.lorlaria.core.api.proxy.packet.PlaySoundProxyPacket;
import io.lorlaria.core.api.proxy.packet.PlayerServerDataPacket;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ProxyProtocol {

    /**
     * Both maps are filled only in the static block and then only read from.
     */
    private static final Map<Class<? extends HProxyPacket>, Byte> MESSAGES_ID_BY_CLASS = new HashMap<>();
    private static final Map<Byte, Constructor<? extends HProxyPacket>> MESSAGES_CONSTRUCTORS_BY_ID = new HashMap<>();

    //- Methods -///////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    static {
        // A packet class without a public no-argument constructor makes getConstructor throw,
        // which is rethrown here and makes ProxyProtocol fail to initialize.
        try {

            registerMessage((byte) 1, ExecuteCommandProxyPacket.class);
            registerMessage((byte) 2, PlaySoundProxyPacket.class);
            registerMessage((byte) 3, PlayerServerDataPacket.class);

        }catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    public static HProxyPacket readMessage(DataInput input) throws Exception {

        // An id with no registration gives a null constructor, so the next line throws
        // NullPointerException.
        Byte messageId = input.readByte();
        Constructor<? extends HProxyPacket> messageConstructor = MESSAGES_CONSTRUCTORS_BY_ID.get(messageId);
        HProxyPacket message = messageConstructor.newInstance();

        message.read(input);

        return message;

    }

    public static void writeMessage(DataOutput output, HProxyPacket message) throws IOException {

        Byte messageId;

        // The lookup uses the exact runtime class, so a subclass of a registered packet is treated
        // as unregistered.
        if ((messageId = MESSAGES_ID_BY_CLASS.get(message.getClass())) == null) {
            throw new RuntimeException("Message " + message + " isn't registered!");
        }

        // Only the low eight bits of the int are written, which matches the byte id read back.
        output.writeByte(messageId);
        message.write(output);

    }

    //- Private Methods -///////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    private static void registerMessage(byte id, Class<? extends HProxyPacket> msgClass) throws NoSuchMethodException {

        // Only duplicate ids are rejected; registering the same class twice replaces its id in the
        // class map.
        if (MESSAGES_CONSTRUCTORS_BY_ID.containsKey(id)) {
            throw new RuntimeException(
                    new UnsupportedOperationException(
                            "HProxy Message with ID `" + id + "` can't be registered twice!"
                    )
            );
        }

        MESSAGES_ID_BY_CLASS.put(msgClass, id);
        MESSAGES_CONSTRUCTORS_BY_ID.put(id, msgClass.getConstructor());

    }

}
