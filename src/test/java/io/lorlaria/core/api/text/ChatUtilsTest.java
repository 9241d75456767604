/*
 * Checks ChatUtils pixel widths, centring and wrapping, and the ChatColor code helpers, on short
 * strings whose widths are worked out in the comments.
 */
package io.lorlaria.core.api.text;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class ChatUtilsTest {

    @Test
    void widthCentreAndWrap() {
        // H=6, i=2, !=2; codes are free, bold adds 1 a char
        assertEquals(10, ChatUtils.getStringWidth("Hi!"));
        assertEquals(10, ChatUtils.getStringWidth(ChatColor.RED + "Hi!"));
        assertEquals(14, ChatUtils.getStringWidth(ChatColor.BOLD + "ab"));
        assertEquals(13, ChatUtils.getStringWidth(ChatColor.BOLD + "a" + ChatColor.GRAY + "b"));

        // (40 - 12) / 2 = 14px of 4px spaces -> 3, and a reset on the second line
        assertEquals("   ab\n§r   cd", ChatUtils.center("ab\ncd", 40));

        // trim wraps at 40 px on spaces and starts every line with the colour codes in force at
        // that point, the same ones getLastColors returns.
        assertArrayEquals(new String[]{"§chello", "§cworld", "§cfoo"}, ChatUtils.trim("§chello world foo", 40));
        assertArrayEquals(new String[]{"§c§lhello", "§c§lworld"}, ChatUtils.trim("§c§lhello world", 40));
        assertEquals("§c§l", ChatColor.getLastColors("§chello §lworld"));
        // Only a code character after & is translated, and its letter is lower-cased, so &A
        // becomes §a while &z is left as it is.
        assertEquals("§aa&zb", ChatColor.translateAlternateColorCodes('&', "&Aa&zb"));
        assertEquals("hello world", ChatColor.stripColor("§chello §lworld"));
    }
}
