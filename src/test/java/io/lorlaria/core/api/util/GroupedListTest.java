/*
 * Checks that GroupedList splits a list into pages of the given size, with the last page holding
 * the rest. Five items in twos gives three pages, the last holding only e. An index past the end
 * gives null, an empty list gives no pages, and a page size of 0 is refused with a
 * RuntimeException.
 */
package io.lorlaria.core.api.util;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class GroupedListTest {

    @Test
    void pages() {
        GroupedList<String> list = new GroupedList<>(List.of("a", "b", "c", "d", "e"), 2);
        assertEquals(3, list.getGroupCount());
        assertEquals(List.of(List.of("a", "b"), List.of("c", "d"), List.of("e")), list.getPages());
        assertNull(list.getGroup(3));
        assertEquals(0, new GroupedList<>(List.of(), 3).getGroupCount());
        assertThrows(RuntimeException.class, () -> new GroupedList<>(List.of("a"), 0));
    }
}
