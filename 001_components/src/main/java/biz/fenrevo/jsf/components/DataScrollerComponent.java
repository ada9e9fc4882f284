package biz.fenrevo.jsf.components;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.component.UIData;
import javax.faces.component.UINamingContainer;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;

/**
 * 
 * Data Scroller Component
 *
 */
public class DataScrollerComponent extends UINamingContainer {

    /**
     * 
     * Show the first datatable row.
     * 
     * @param event
     *            Action event
     * 
     **/
    public void first(final AjaxBehaviorEvent event) {
        // Every navigation method sets both the table's first row and the bound dtFirstRow so the
        // two stay equal.
        this.getDataComponent().setFirst(0);
        setDtFirstRow(0);
    }

    /**
     * 
     * Retrieves the datacomponent reference from the property
     * <code>for</code>.
     * 
     * @return The data component
     */
    public UIData getDataComponent() {
        String forAttr = (String) this.getAttributes().get("for");
        // "for" is looked up from the parent, so it is a sibling id or a path relative to the
        // parent's naming container. The target must be a UIData.
        return (UIData) getParent().findComponent(forAttr);
    }

    /**
     * 
     * The first row of the datatable, initialized from the data component
     * if not set yet.
     * 
     * @return The first row
     */

    public Integer getDtFirstRow() {
        ELContext elContext = FacesContext.getCurrentInstance().getELContext();
        ValueExpression dtFirstRowVE = this.getValueExpression("dtFirstRow");
        // Requires "dtFirstRow" to be bound.
        Integer dtFirstRow = (Integer) dtFirstRowVE.getValue(elContext);
        // An unset value is seeded from the table and written back, so later reads return the same
        // row.
        if (dtFirstRow == null) {
            dtFirstRow = this.getDataComponent().getFirst();
            dtFirstRowVE.setValue(elContext, dtFirstRow);
        }
        return dtFirstRow;
    }

    /**
     * 
     * Retrieves the page index(The user thinks count as 1,2,3..)
     * 
     * @return The page index
     */
    public Integer getPageIndex() {
        int first = getDataComponent().getFirst();
        if (((first + 1) % getPageSize()) == 0) {
            return (first + 1) / getPageSize();
        }
        return (first / getPageSize()) + 1;
    }

    /**
     * 
     * Gets the page number.
     * 
     * @return The page number.
     */
    public Integer getPageNum() {
        Integer pageSize = getPageSize();
        Integer rowNum = getRowNum();
        // Page count rounds up: 25 rows at page size 10 give 3 pages, 20 rows give 2, 0 rows give
        // 0.
        if ((rowNum.intValue() % pageSize.intValue()) == 0) {
            return rowNum.intValue() / pageSize.intValue();
        }
        return (rowNum.intValue() / pageSize.intValue()) + 1;
    }

    /**
     * 
     * Retrieves the page size(rowcount).
     * 
     * @return Page size
     */
    public Integer getPageSize() {
        // Taken from the table's rows attribute. A value of 0 there means all rows on one page,
        // and the page arithmetic here then divides by zero.
        return getDataComponent().getRows();
    }

    /**
     * 
     * Get the resolved reference of the datacomponent.
     * 
     * @return The datacomponent external form
     */
    public String getResolvedFor() {
        UIData dataTable = this.getDataComponent();
        // The leading colon makes the id absolute from the view root, e.g. ":form:table".
        return ":" + dataTable.getClientId();
    }

    /**
     * 
     * Gets the row count.
     * 
     * @return The actual row count
     */
    public Integer getRowNum() {
        // UIData reports -1 when the model cannot tell its size.
        return getDataComponent().getRowCount();
    }

    /**
     * 
     * Show the last page.
     * 
     * @param event
     *            Action event
     */
    public void last(final AjaxBehaviorEvent event) {
        // Start of the last page: 25 rows at page size 10 give 3 pages and first row 20; no rows
        // give first row 0.
        int last = Math.max(getPageNum() - 1, 0) * getPageSize();
        getDataComponent().setFirst(last);
        setDtFirstRow(last);
    }

    /**
     * 
     * Show the next rows as many as the row count is.
     * 
     * @param event
     *            Action event
     */
    public void next(final AjaxBehaviorEvent event) {

        // Advances only while the current page is before the last one.
        if (getPageIndex() >= 1 && getPageIndex() < getPageNum()) {
            int first = getDataComponent().getFirst() + getPageSize();
            getDataComponent().setFirst(first);
            setDtFirstRow(first);
        }
    }

    /**
     * 
     * Show the previous rows as many as the row count is.
     * 
     * @param event
     *            Click event
     */
    public void prev(final AjaxBehaviorEvent event) {

        // Steps back only from page 2 onwards.
        if (getPageIndex() > 1 && getPageIndex() <= getPageNum()) {
            int first = getDataComponent().getFirst() - getPageSize();
            getDataComponent().setFirst(first);
            setDtFirstRow(first);
        }
    }

    /**
     * 
     * Set the new dtFirstRow value, if the expression is bound.
     * 
     * @param clientRow
     *            the new dtFirstRow
     */

    public void setDtFirstRow(final Integer clientRow) {
        ELContext elContext = FacesContext.getCurrentInstance().getELContext();
        ValueExpression dtFirstRowVE = this.getValueExpression("dtFirstRow");
        // An unbound dtFirstRow is skipped, so the scroller still works without it.
        if (dtFirstRowVE != null) {
            dtFirstRowVE.setValue(elContext, clientRow);
        }
    }

    /**
     * 
     * Set the given page index.
     * 
     * @param pageIndex
     *            Page index
     */
    public void setPageIndex(final Integer pageIndex) {
        // Indexes below 1 or above the page count are ignored. Page 3 at size 10 sets first row
        // 20.
        if (pageIndex.intValue() <= getPageNum().intValue()
                && pageIndex.intValue() >= 1) {
            int first = (pageIndex - 1) * getPageSize();
            getDataComponent().setFirst(first);
            setDtFirstRow(first);
        }
    }

}
