package biz.fenrevo.jsf.components.api;

import biz.fenrevo.util.lang.paging.Page;
import biz.fenrevo.util.lang.paging.Range;

import java.io.Serializable;

/** The DataProvider is used by the PagedListDataModel to get data. 
 */
public interface DataProvider<T extends Serializable> {
	
	/** Get the object by its key, the key should be retrieved by the getKey(T entity) method.
	 * @param key	Key to get the entity.
	 * @return		The entity.
	 */
	T getItemByKey(Object key);
	
	/** Get the page of entities with the range. 
	 * @param range	The range which contains the first result and the number of results.
	 * @return		The page of entities.
	 */
	Page<T> getItemsByRange(Range range);
	
	/** Get the entity key to update the entities in the table.
	 * @param entity	The entity.
	 * @return			The object key of the entity.
	 */
	Object getKey(T entity);
	
	
}
