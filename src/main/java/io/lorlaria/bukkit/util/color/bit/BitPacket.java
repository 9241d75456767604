/*
 * Holds an integer together with a bit width; only the low `bits` bits of data count for equality
 * and printing, and higher bits are ignored.
 */
package io.lorlaria.bukkit.util.color.bit;

/**
 * 位数表示
 */
public class BitPacket implements Cloneable {

    public int data;
    public int bits;

    public BitPacket() {
        this.data = 0;
        this.bits = 0;
    }

    public BitPacket(int data, int bits) {
        this.data = data;
        this.bits = bits;
    }

    @Override
    public boolean equals(Object other) {
        if(other == this) return true;
        if(!(other instanceof BitPacket)) return false;

        BitPacket that = (BitPacket)other;
        if(that.bits == this.bits) {
            // Only the low bits are compared, so data 0b1101 and 0b0101 are equal when bits is 3.
            int mask = ((1 << bits) - 1);
            return (this.data & mask) == ((that.data & mask));
        }
        return false;
    }

    public BitPacket clone() {
        return new BitPacket(data, bits);
    }


    public String toString() {
        // Example: data 5 with bits 4 gives "101", which is left-padded to "0101".
        StringBuilder builder = new StringBuilder(Integer.toBinaryString((data & ((1 << bits) - 1))));
        while(builder.length() < bits)
            builder.insert(0, "0");
        return builder.toString();
    }
}
