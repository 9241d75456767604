/*
 * Carries a player's login details between processes in a fixed binary layout. write emits the
 * fields in one order and read consumes them in the same order, so the two methods must change
 * together. A receiver builds an empty instance with the no-argument constructor, calls read, then
 * calls isValid to compare the key read from the stream with the locally configured one. A null
 * group and absent custom data are each encoded as the sentinel -1.
 */
package io.lorlaria.core.api.player;

import io.lorlaria.core.api.server.LoginMode;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

public class PlayerLoginHandshake {

    /**
     * Read from the io.lorlaria.handshake.key system property when the class loads, with a
     * fallback if it is unset. write always sends this value, not the privateKey field.
     */
    public static final String PRIVATE_KEY = System.getProperty("io.lorlaria.handshake.key", "CHANGE_ME_PRIVATE_KEY");

    private static final int READ_CHUNK_SIZE = 8192;

    private UUID playerUniqueId;
    private boolean initialLogin;
    private LoginMode loginMode = LoginMode.DEFAULT;
    private int clientProtocol;
    private Integer groupId;
    /**
     * Set only by read, so it stays null on instances built with the argument constructors.
     */
    private String privateKey;
    /**
     * Null is written as length -1, while an empty array is written as length 0.
     */
    private byte[] customData;

    public PlayerLoginHandshake(UUID playerUniqueId, boolean initialLogin, LoginMode loginMode, int clientProtocol, Integer groupId) {
        this.playerUniqueId = playerUniqueId;
        this.initialLogin = initialLogin;
        this.loginMode = loginMode;
        this.clientProtocol = clientProtocol;
        this.groupId = groupId;
    }

    public PlayerLoginHandshake(UUID playerUniqueId, boolean initialLogin, LoginMode loginMode, int clientProtocol, Integer groupId, byte[] customData) {
        this.playerUniqueId = playerUniqueId;
        this.initialLogin = initialLogin;
        this.loginMode = loginMode;
        this.clientProtocol = clientProtocol;
        this.groupId = groupId;
        this.customData = customData;
    }

    public boolean isValid() {
        return privateKey.equals(PRIVATE_KEY);
    }

    public void read(DataInput data) throws IOException {
        this.playerUniqueId = UUID.fromString(data.readUTF());
        this.initialLogin = data.readBoolean();
        {
            int lm = data.readInt();
            // An ordinal outside the enum's range falls back to DEFAULT instead of throwing. For
            // example, 5 arriving when only 3 modes exist gives DEFAULT.
            if (lm >= 0 && lm < LoginMode.values().length) {
                this.loginMode = LoginMode.values()[lm];
            } else {
                this.loginMode = LoginMode.DEFAULT;
            }
        }
        this.clientProtocol = data.readInt();
        this.groupId = data.readInt();
        // A -1 here becomes null, mirroring write, so a real group id of -1 comes back as null.
        if (this.groupId == -1) {
            this.groupId = null;
        }
        this.privateKey = data.readUTF();
        int customDataLen = data.readInt();
        // A negative length leaves customData untouched.
        if (customDataLen >= 0) {
            this.customData = readBytes(data, customDataLen);
        }
    }

    /**
     * Lengths up to 8192 are read in one call. Larger ones pass through an 8192-byte buffer, so
     * 20000 bytes are read as 8192, 8192 and 3616, and the output grows only as data arrives.
     */
    private static byte[] readBytes(DataInput data, int length) throws IOException {
        if (length <= READ_CHUNK_SIZE) {
            byte[] bytes = new byte[length];
            data.readFully(bytes);
            return bytes;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(READ_CHUNK_SIZE);
        byte[] chunk = new byte[READ_CHUNK_SIZE];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            data.readFully(chunk, 0, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public void write(DataOutput data) throws IOException {
        data.writeUTF(this.playerUniqueId.toString());
        data.writeBoolean(this.initialLogin);
        data.writeInt(this.loginMode.ordinal());
        data.writeInt(this.clientProtocol);
        data.writeInt(this.groupId != null ? this.groupId : -1);
        data.writeUTF(PRIVATE_KEY);
        if (customData == null) {
            data.writeInt(-1);
        } else {
            data.writeInt(customData.length);
            data.write(customData);
        }
    }

    public UUID getPlayerUniqueId() {
        return playerUniqueId;
    }

    public boolean isInitialLogin() {
        return initialLogin;
    }

    public LoginMode getLoginMode() {
        return loginMode;
    }

    public int getClientProtocol() {
        return clientProtocol;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public byte[] getCustomData() {
        return customData;
    }

    public PlayerLoginHandshake() {}
}
