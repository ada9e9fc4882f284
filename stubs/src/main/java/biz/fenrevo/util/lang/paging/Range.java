/*
 * Stand-in for the maker's utility library biz.fenrevo.util.lang, which is not served: only the
 * members that the project and a DataProvider written by a caller need.
 */
package biz.fenrevo.util.lang.paging;

import java.io.Serializable;

/** The first result and the page size asked for. */
public class Range implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int firstResult;
    private final int pageSize;

    public Range(final int firstResult, final int pageSize) {
        this.firstResult = firstResult;
        this.pageSize = pageSize;
    }

    public int getFirstResult() {
        return firstResult;
    }

    public int getPageSize() {
        return pageSize;
    }
}
