/*
 * Holds only the abstract hooks, without the library class's key, value and entry views.
 */
package unnamed;

import java.util.Map;

/** Stand-in for the support library's map collections base: the calls a subclass gives it over its map. */
abstract class MapCollections {
    protected abstract int colGetSize();

    protected abstract Object colGetEntry(int index, int offset);

    protected abstract int colIndexOfKey(Object key);

    protected abstract int colIndexOfValue(Object value);

    protected abstract Map colGetMap();

    protected abstract void colPut(Object key, Object value);

    protected abstract Object colSetValue(int index, Object value);

    protected abstract void colRemoveAt(int index);

    protected abstract void colClear();
}
