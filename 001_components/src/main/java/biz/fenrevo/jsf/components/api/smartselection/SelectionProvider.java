package biz.fenrevo.jsf.components.api.smartselection;

import java.io.Serializable;
import java.util.Set;

public interface SelectionProvider<PK extends Serializable> extends Serializable {

	/**
	 * @return If everything on all pages are selected.
	 */
	boolean allOnAllPagesSelected();

	void selectionChange(Set<PK> primaryKeys);

	void valueChanged(Set<PK> primaryKeys);
}
