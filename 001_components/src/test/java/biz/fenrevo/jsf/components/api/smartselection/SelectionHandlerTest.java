/*
 * Exercises SelectionHandler as a map from keys to selection flags. put answers the resulting
 * flag, with null counting as false and removing the key from contains. addAll selects keys, and
 * get answers false for a key that was never put or was cleared.
 */
package biz.fenrevo.jsf.components.api.smartselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SelectionHandlerTest {

    @Test
    public void putSelectsAndDeselectsKeys() {
        SelectionHandler<Long> selection = new SelectionHandler<Long>();
        assertEquals(Boolean.TRUE, selection.put(1L, true));
        assertEquals(Boolean.FALSE, selection.put(2L, false));
        selection.addAll(Arrays.asList(3L, 4L));
        assertTrue(selection.get(1L));
        assertFalse(selection.get(2L));
        assertTrue(selection.contains(3L));
        assertEquals(Boolean.FALSE, selection.put(3L, null));
        assertFalse(selection.contains(3L));
        selection.clear();
        assertFalse(selection.get(1L));
        assertTrue(selection.isEmpty());
    }
}
