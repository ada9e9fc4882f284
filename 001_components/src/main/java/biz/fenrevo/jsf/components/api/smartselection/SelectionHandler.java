/*
 * Holds a set of selected keys and shows it as a key-to-Boolean map, where get reports membership
 * and put adds or removes a key. entrySet throws, so inherited AbstractMap methods built on it,
 * such as size or containsKey, throw as well.
 */
package biz.fenrevo.jsf.components.api.smartselection;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SelectionHandler<PK> extends AbstractMap<PK, Boolean> {

	private Set<PK> selectedKeys = new HashSet<>();

	public void addAll(Collection<PK> keySet) {
		selectedKeys.addAll(keySet);
	}

	@Override
	public void clear() {
		selectedKeys.clear();
	}

	public boolean contains(PK key) {
		return selectedKeys.contains(key);
	}

	/**
	 * Do not use this.
	 * 
	 * @return The entry set.
	 */
	@Deprecated
	@Override
	public Set<Map.Entry<PK, Boolean>> entrySet() {
		throw new UnsupportedOperationException("don't call me");
	}

	@Override
	public Boolean get(Object key) {
		return selectedKeys.contains(key);

	}

	@Override
	public boolean isEmpty() {
		return selectedKeys.isEmpty();
	}

	@Override
	public Boolean put(PK key, Boolean value) {
		// Only Boolean.TRUE selects; FALSE or null deselects, and the return is the key's new
		// state.
		if (Boolean.TRUE.equals(value)) {
			selectedKeys.add(key);
			return Boolean.TRUE;
		} else {
			selectedKeys.remove(key);
		}
		return Boolean.FALSE;
	}

}
