/*
 * Sorts SortModel objects with PinyinComparator by their sort letters and checks the order,
 * letters first in alphabetical order and every "#" after them.
 */
package com.common.widget.sortlistview;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The alumni phone book sorts contacts by letter with the "#" group last.
 */
public class PinyinComparatorTest {

    @Test
    public void contactsSortByLetterWithHashLast() {
        List<SortModel> list = new ArrayList<>();
        // Two "#" entries check that duplicates stay together at the end, after letters in
        // scrambled order.
        for (String letter : new String[]{"#", "Z", "A", "#", "M"}) {
            SortModel model = new SortModel();
            model.setSortLetters(letter);
            list.add(model);
        }
        Collections.sort(list, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (SortModel model : list) {
            order.append(model.getSortLetters());
        }
        assertEquals("AMZ##", order.toString());
    }
}
