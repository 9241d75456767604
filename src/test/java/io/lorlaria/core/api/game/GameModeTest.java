/*
 * Checks that formatServerName maps a server id such as sg12 or lobby3 to a mode label followed by
 * #number.
 */
package io.lorlaria.core.api.game;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GameModeTest {

    @Test
    void formatServerName() {
        assertEquals("Squid Game #12", GameMode.formatServerName("sg12"));
        assertEquals("Lobby #3", GameMode.formatServerName("lobby3"));
    }
}
