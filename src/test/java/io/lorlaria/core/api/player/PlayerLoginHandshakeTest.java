/*
 * Writes a login handshake to bytes and reads it into a new object, checking every field and that
 * it validates under the key set in the static block. It then writes the same field layout by hand
 * with wrong keys. For each, reading must still parse the fields, while isValid gives false.
 */
package io.lorlaria.core.api.player;

import io.lorlaria.core.api.server.LoginMode;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayerLoginHandshakeTest {

    static {
        // Each test class runs in a JVM of its own, so the setting is read when the class loads.
        System.setProperty("io.lorlaria.handshake.key", "the-network-key");
    }

    private static PlayerLoginHandshake roundTrip(byte[] bytes) throws IOException {
        PlayerLoginHandshake read = new PlayerLoginHandshake();
        read.read(new DataInputStream(new ByteArrayInputStream(bytes)));
        return read;
    }

    @Test
    void writeReadAndValidate() throws IOException {
        UUID uuid = UUID.randomUUID();
        // 10000 bytes with only the last one non-zero, so a cut-short or zeroed copy would not
        // compare equal.
        byte[] custom = new byte[10000];
        custom[9999] = 7;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The null group id must come back as null.
        PlayerLoginHandshake sent = new PlayerLoginHandshake(uuid, true, LoginMode.MODERATE, 47, null, custom);
        sent.write(new DataOutputStream(bytes));

        PlayerLoginHandshake read = roundTrip(bytes.toByteArray());
        assertTrue(read.isValid());
        assertEquals(uuid, read.getPlayerUniqueId());
        assertTrue(read.isInitialLogin());
        assertEquals(LoginMode.MODERATE, read.getLoginMode());
        assertEquals(47, read.getClientProtocol());
        assertNull(read.getGroupId());
        assertArrayEquals(custom, read.getCustomData());

        // same layout, forged key (the built-in key too, once the setting names another)
        for (String key : new String[]{"not-the-key", "CHANGE_ME_PRIVATE_KEY"}) {
            ByteArrayOutputStream forged = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(forged);
            // Written in the order the reader expects: the uuid text, initial login, two ints,
            // group id 3, the key, and -1 as the custom data length, which reads back as null.
            out.writeUTF(uuid.toString());
            out.writeBoolean(false);
            out.writeInt(0);
            out.writeInt(47);
            out.writeInt(3);
            out.writeUTF(key);
            out.writeInt(-1);
            PlayerLoginHandshake fake = roundTrip(forged.toByteArray());
            assertFalse(fake.isValid(), key);
            assertEquals(3, fake.getGroupId());
            assertNull(fake.getCustomData());
        }
    }
}
