/*
 * Checks Levelling.getFromAmount: 1000 gives level 3, an overflow of 100 and 500 still required,
 * so progress is 100 / (100 + 500); 399 and 400 sit on either side of the step from level 1 to
 * level 2.
 */
package io.lorlaria.bukkit.api.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LevellingTest {

    @Test
    void levelOverflowAndProgressFromAnAmount() {
        Levelling levelling = Levelling.getFromAmount(1000);
        assertEquals(3, levelling.getLevel());
        assertEquals(100, levelling.getOverflow());
        assertEquals(500, levelling.getRequired());
        assertEquals(100f / 600f, levelling.getProgress(), 1e-6);

        assertEquals(1, Levelling.getFromAmount(399).getLevel());
        assertEquals(2, Levelling.getFromAmount(400).getLevel());
    }
}
