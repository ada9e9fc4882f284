/*
 * Checks PagedListDataModel over a 25-row provider with page size 10: which ranges get fetched as
 * rows are read, that reset drops what was fetched, and that an index past the data is refused.
 * JUnit makes a new instance for each test method, so every test starts with an empty fetch list
 * and a fresh model.
 */
package biz.fenrevo.jsf.components.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import biz.fenrevo.util.lang.paging.Page;
import biz.fenrevo.util.lang.paging.Range;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PagedListDataModelTest {

    /** 25 strings "row-0" to "row-24", counting the pages fetched. */
    static class Rows implements DataProvider<String> {
        final List<Integer> fetched = new ArrayList<Integer>();

        @Override
        public String getItemByKey(Object key) {
            return "row-" + key;
        }

        @Override
        public Page<String> getItemsByRange(Range range) {
            fetched.add(range.getFirstResult());
            List<String> rows = new ArrayList<String>();
            // The loop stops at 25, so the range starting at 24 with size 10 yields only row-24,
            // and the reported total stays 25.
            for (int i = range.getFirstResult(); i < Math.min(25, range.getFirstResult() + range.getPageSize()); i++) {
                rows.add("row-" + i);
            }
            return new Page<String>(rows, range.getFirstResult(), 25);
        }

        @Override
        public Object getKey(String entity) {
            // Strips the four-character prefix "row-", so "row-7" has key "7", which getItemByKey
            // turns back into "row-7".
            return entity.substring(4);
        }
    }

    private final Rows rows = new Rows();
    private final PagedListDataModel<String> model = new PagedListDataModel<String>(rows, 10);

    private String row(int index) {
        model.setRowIndex(index);
        return model.getRowData();
    }

    @Test
    public void readsRowsAcrossPagesFetchingEachPageOnce() {
        assertEquals(25, model.getRowCount());
        for (int i = 0; i < 12; i++) {
            assertEquals("row-" + i, row(i));
        }
        assertEquals("row-24", row(24));
        // Rows 0-9 come from the fetch at 0 and rows 10-11 from the fetch at 10. Jumping to row 24
        // fetches a range starting at 24 itself, not at 20, which gives 0, 10, 24.
        assertEquals("[0, 10, 24]", rows.fetched.toString());
        model.setRowIndex(25);
        assertFalse(model.isRowAvailable());
    }

    @Test
    public void resetFetchesAgain() {
        model.setRowIndex(0);
        assertTrue(model.isRowAvailable());
        assertEquals("row-0", model.getFirstData());
        model.reset();
        assertEquals(25, model.getRowCount());
        // The fetch at 0 serves both setRowIndex(0) and getFirstData, and after reset getRowCount
        // fetches from 0 again, giving two entries.
        assertEquals("[0, 0]", rows.fetched.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rowBeyondTheDataSetIsRefused() {
        row(30);
    }
}
