/*
 * Stand-in for the maker's utility library biz.fenrevo.util.lang, which is not served: only the
 * members that the project and a DataProvider written by a caller need.
 */
package biz.fenrevo.util.lang.paging;

import java.io.Serializable;
import java.util.List;

/** One page of elements, the index of its first element and the number of all elements. */
public class Page<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<T> elements;
    private final int firstResult;
    private final Long numberOfAllElements;

    public Page(final List<T> elements, final int firstResult, final long numberOfAllElements) {
        this.elements = elements;
        this.firstResult = firstResult;
        this.numberOfAllElements = numberOfAllElements;
    }

    public List<T> getElements() {
        return elements;
    }

    public int getFirstResult() {
        return firstResult;
    }

    public Long getNumberOfAllElements() {
        return numberOfAllElements;
    }
}
