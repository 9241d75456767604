/*
 * Each human entity state is a single bit flag, and two helpers OR any number of states into one
 * byte mask.
 */
package io.lorlaria.bukkit.api.effect.entity.human;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum HumanEntityState {

    ON_FIRE((byte) 0x01),
    CROUCHED((byte) 0x02),
    INVISIBLE((byte) 0x20);

    private final byte byteValue;

    public byte getByte() {
        return byteValue;
    }

    /**
     * Combines the flags by bitwise OR, so duplicates add nothing; e.g. CROUCHED and INVISIBLE
     * give 0x02 | 0x20 = 0x22, and no states give 0x00.
     */
    public static byte getMasked(HumanEntityState... states) {
        byte mask = 0x00;

        for(HumanEntityState state : states) {
            mask |= state.getByte();
        }

        return mask;
    }

    /**
     * Same OR fold over a collection; an empty collection yields 0x00.
     */
    public static byte getMasked(Collection<HumanEntityState> states) {
        byte mask = 0x00;

        for(HumanEntityState state : states) {
            mask |= state.getByte();
        }

        return mask;
    }

}
