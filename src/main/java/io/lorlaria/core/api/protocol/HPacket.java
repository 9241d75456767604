/*
 * Base for all packets: subclasses read and write their own fields, and the helpers frame strings
 * as a 4-byte length followed by UTF-8 bytes, which allows strings beyond the 65535-byte limit of
 * writeUTF.
 */
package io.lorlaria.core.api.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class HPacket {

    private static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;

    private static final int READ_CHUNK_SIZE = 8192;

    public abstract void read(DataInput input) throws IOException;

    public abstract void write(DataOutput output) throws IOException;

    /**
     * Values written here must be read with readString, as the framing differs from writeUTF.
     */
    public void writeString(DataOutput output, String str) throws IOException {
        byte[] bytes = str.getBytes(UTF8_CHARSET);
        output.writeInt(bytes.length);
        output.write(bytes);
    }

    public String readString(DataInput input) throws IOException {
        int length = input.readInt();
        byte[] bytes = readBytes(input, length);
        return new String(bytes, UTF8_CHARSET);
    }

    /**
     * Lengths up to 8192 allocate once; larger ones accumulate in 8192-byte pieces, e.g. 10000
     * bytes as 8192 then 1808. A negative length fails at array allocation.
     */
    private static byte[] readBytes(DataInput input, int length) throws IOException {
        if (length <= READ_CHUNK_SIZE) {
            byte[] bytes = new byte[length];
            input.readFully(bytes);
            return bytes;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(READ_CHUNK_SIZE);
        byte[] chunk = new byte[READ_CHUNK_SIZE];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            input.readFully(chunk, 0, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

}
