package biz.fenrevo.jsf.components.api;

import biz.fenrevo.util.lang.paging.Page;
import biz.fenrevo.util.lang.paging.Range;

import java.io.Serializable;

import javax.faces.model.DataModel;

/** <p>Data model that loads its rows lazily, page by page, through a DataProvider.</p>
 *  <p>The last fetched page is kept, a new page is only retrieved when needed.</p> */
public class PagedListDataModel<T extends Serializable> extends DataModel<T> {
	
	private final DataProvider<T> dataProvider;
	private final int pageSize;
	private int rowIndex;
	private Page<T> page;
	private int lastStartRow = -1;
	private Page<T> lastPage;

	public PagedListDataModel(final DataProvider<T> dataProvider, final int pageSize) {
		this.dataProvider = dataProvider;
		this.pageSize = pageSize;
	}

	public Page<T> fetchPage(int startRow) {
		Range pagingRange = new Range(startRow, pageSize);
		return dataProvider.getItemsByRange(pagingRange);
	}
	
	public T getFirstData() {
		if (this.getPage() != null && !this.getPage().getElements().isEmpty()) {
			return this.getPage().getElements().get(0);
		} else {
			return null;
		} 
	}
	
	public Page<T> getPage() {
		if (page != null) {
			return page;
		}
		int startRow = rowIndex;
		if (rowIndex == -1) {
			startRow = 0;
		}
		page = suggestFetchPage(startRow);
		return page;
	}
	
	@Override
	public int getRowCount() {
		return getPage().getNumberOfAllElements().intValue();
	}
	
	@Override
	public T getRowData() {
		if (rowIndex < 0) {
			throw new IllegalArgumentException("Invalid rowIndex ["
					+ rowIndex + "] for PagedListDataModel; not within page");
		}

		if (page == null) {
			// Maybe there is a call to getRowData before any call to isRowAvailable?
			// if the page is null we'll have to fetch it.
			page = suggestFetchPage(rowIndex);
		}

		// refetch when the row is the first one of the page
		if (rowIndex == page.getFirstResult()) {
			page = suggestFetchPage(rowIndex);
		}

		int datasetSize = page.getNumberOfAllElements().intValue();
		int startRow = page.getFirstResult();
		int nRows = page.getElements().size();
		int endRow = startRow + nRows;

		if (rowIndex >= datasetSize) {
			throw new IllegalArgumentException(
					"Invalid rowIndex"
			);
		}

		if (rowIndex < startRow) {
			page = suggestFetchPage(rowIndex);
			startRow = page.getFirstResult();
		} else if (rowIndex >= endRow) {
			// get next page
			page = suggestFetchPage(rowIndex);
			startRow = page.getFirstResult();
		}

		return page.getElements().get(rowIndex -
				startRow);
	}

	@Override
	public int getRowIndex() {
		return rowIndex;
	}

	@Override
	public Object getWrappedData() {
		// return the elements of the entire page, ignoring rowIndex.
		return getPage().getElements();
	}

	@Override
	public boolean isRowAvailable() {
		Page<T> actualPage = getPage();
		if (actualPage == null) {
			return false;
		}
		if (rowIndex < 0) {
			return false;
		}
		return (rowIndex < actualPage.getNumberOfAllElements().intValue());
	}
	
	/** Reset the model. */
	public void reset() {
		page = null;
		lastPage = null;
		lastStartRow = -1;
	}

	@Override
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	@Override
	public void setWrappedData(Object data) {
		throw new UnsupportedOperationException("setWrappedData");
	}

	private Page<T> suggestFetchPage(int startRow) {
		if (lastStartRow == startRow) {
			return lastPage;
		}
		lastStartRow = startRow;
		lastPage = fetchPage(startRow);
		return lastPage;
	}
}
