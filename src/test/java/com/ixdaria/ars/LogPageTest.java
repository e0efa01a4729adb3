/*
 * Requests a page of a given index and size from LogPage and checks what it answers from a list of
 * entries. The answer keeps the requested index and size and reports the full count as the total.
 */
package com.ixdaria.ars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * How a page request is answered from a day's entries.
 */
public class LogPageTest
{
    /**
     * Builds the entries 0 to total-1, so each entry equals its position and offsets can be read
     * straight from the values.
     */
    private static LogPage ask(long index, long pageSize, int total)
    {
        List<Integer> all = new ArrayList<>();
        for (int i = 0; i < total; i++)
            all.add(i);
        LogPage request = new LogPage();
        request.setIndex(index);
        request.setPageSize(pageSize);
        return request.answer(all);
    }

    @Test
    public void negativeIndexGivesTheEntriesFromTheLastWholePage()
    {
        // With 237 entries and pages of 50, the last whole page ends at 200 (4 × 50), so -1 gives
        // entries 200 to 236, 37 of them, while the answer still reports index -1.
        LogPage page = ask(-1L, 50L, 237);
        assertEquals(237L, page.getTotal());
        assertEquals(-1L, page.getIndex());
        assertEquals(50L, page.getPageSize());
        assertEquals(37, page.getEntries().size());
        assertEquals(200, ((List) page.getEntries()).get(0));
        assertEquals(236, ((List) page.getEntries()).get(36));
    }

    @Test
    public void indexIsAnEntryOffsetCutAtTheTotal()
    {
        LogPage page = ask(50L, 50L, 237);
        assertEquals(50L, page.getIndex());
        assertEquals(50, page.getEntries().size());
        assertEquals(50, ((List) page.getEntries()).get(0));
        assertEquals(99, ((List) page.getEntries()).get(49));

        // An index of 235 leaves only 235 and 236. An index past the total, such as 300, gives an
        // empty list, but the total stays 237.
        assertEquals(Arrays.asList(235, 236), new ArrayList(ask(235L, 50L, 237).getEntries()));
        page = ask(300L, 50L, 237);
        assertTrue(page.getEntries().isEmpty());
        assertEquals(237L, page.getTotal());
    }
}
