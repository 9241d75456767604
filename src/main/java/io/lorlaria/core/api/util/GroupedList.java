/*
 * Splits a list into consecutive pages of at most split elements each, keeping the original order;
 * pages are built once in the constructor and then read by index or by iteration.
 */
package io.lorlaria.core.api.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.NonNull;

/**
 * Splits specified list into grouped and ordered pages.
 * Utilised for pagination.
 *
 * @param <T> Object elements for the underlying elements
 */
@SuppressWarnings("unused")
public class GroupedList<T> implements Iterable<List<T>> {

    private final List<List<T>> pages = new ArrayList<>();

    public GroupedList(List<T> list, int split) {
        if (split < 1) {
            throw new RuntimeException("Split cannot be less than 1");
        }

        for (int i = 0; i < list.size(); i++) {
            T obj = list.get(i);

            if (i % split == 0) {
                pages.add(new ArrayList<>());
            }

            // i / split is integer division, so with split 3 the element at i = 7 goes to page 2,
            // which was opened at i = 6 by the modulo check above.
            int index = (int) Math.ceil(i / split);
            pages.get(index).add(obj);
        }
    }

    public int getGroupCount() {
        return pages.size();
    }

    /**
     * Returns null rather than throwing when index is outside 0 to getGroupCount() - 1.
     */
    public List<T> getGroup(int index) {
        try {
            return pages.get(index);
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }
    }

    @Override
    @NonNull
    public Iterator<List<T>> iterator() {
        return pages.iterator();
    }

    public List<List<T>> getPages() {
        return pages;
    }
}
