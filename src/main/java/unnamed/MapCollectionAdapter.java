/*
 * Connects the abstract col* hooks of MapCollections to one SimpleArrayMap, so the base class's
 * operations act on that map. Sizes and entries come straight from its mSize and mArray fields,
 * where each key and its value sit side by side.
 */
package unnamed;

import java.util.Map;

final class MapCollectionAdapter extends MapCollections {
    private SimpleArrayMap source;

    MapCollectionAdapter(final SimpleArrayMap map) {
        super();
        this.source = map;
    }

    @Override
    protected final int colGetSize() {
        // Read live from the map, so the size follows later puts and removals.
        return this.source.mSize;
    }

    @Override
    protected final Object colGetEntry(final int index, final int offset) {
        // Reads source.mArray at 2 * index + offset, so pair index occupies two adjacent slots. For
        // example, index=3 and offset=1 reads slot 7.
        return this.source.mArray[(index << 1) + offset];
    }

    @Override
    protected final int colIndexOfKey(final Object key) {
        // Index lookups go to the map's own search, so results match indices that colGetEntry and
        // colRemoveAt expect.
        return this.source.indexOfKey(key);
    }

    @Override
    protected final int colIndexOfValue(final Object value) {
        return this.source.indexOfValue(value);
    }

    @Override
    protected final Map colGetMap() {
        // Returns the map itself, not a copy.
        return this.source;
    }

    @Override
    protected final void colPut(final Object key, final Object value) {
        this.source.put(key, value);
    }

    @Override
    protected final Object colSetValue(final int index, final Object value) {
        return this.source.setValueAt(index, value);
    }

    @Override
    protected final void colRemoveAt(final int index) {
        this.source.removeAt(index);
    }

    @Override
    protected final void colClear() {
        this.source.clear();
    }
}
