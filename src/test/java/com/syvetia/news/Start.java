package com.syvetia.news;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.SortedMap;

/**
 * The start: prints every row that the launcher's list shows, scrolled down to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Screen screen = new Screen();
        SortedMap<Integer, String> shown = screen.scrollToEnd();
        // The title comes first, then one line per adapter position, such as "3: [ad]".
        System.out.println("Screen: " + screen.activity.getTitle());
        for (Map.Entry<Integer, String> row : shown.entrySet()) {
            System.out.println(row.getKey() + ": " + row.getValue());
        }
    }
}
