/*
 * Extends AbstractMap, unlike the library class, which implements no Map interface.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/** Stand-in for the support library's array map: keys and values side by side in mArray, mSize pairs in use. */
public class SimpleArrayMap extends AbstractMap {
    Object[] mArray = new Object[8];
    int mSize;

    /**
     * Scans the keys linearly, where the library class binary-searches a parallel mHashes array
     * that is absent here.
     */
    final int indexOfKey(Object key) {
        for (int i = 0; i < this.mSize; i++) {
            if (Objects.equals(this.mArray[i << 1], key)) {
                return i;
            }
        }
        return -1;
    }

    final int indexOfValue(Object value) {
        for (int i = 0; i < this.mSize; i++) {
            if (Objects.equals(this.mArray[(i << 1) + 1], value)) {
                return i;
            }
        }
        return -1;
    }

    final Object setValueAt(int index, Object value) {
        Object old = this.mArray[(index << 1) + 1];
        this.mArray[(index << 1) + 1] = value;
        return old;
    }

    final Object removeAt(int index) {
        Object old = this.mArray[(index << 1) + 1];
        System.arraycopy(this.mArray, (index + 1) << 1, this.mArray, index << 1, (this.mSize - index - 1) << 1);
        this.mSize--;
        this.mArray[this.mSize << 1] = null;
        this.mArray[(this.mSize << 1) + 1] = null;
        return old;
    }

    @Override
    public Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        if ((this.mSize << 1) == this.mArray.length) {
            this.mArray = Arrays.copyOf(this.mArray, this.mArray.length * 2);
        }
        this.mArray[this.mSize << 1] = key;
        this.mArray[(this.mSize << 1) + 1] = value;
        this.mSize++;
        return null;
    }

    @Override
    public void clear() {
        Arrays.fill(this.mArray, null);
        this.mSize = 0;
    }

    // A snapshot of the pairs; changes go through put, removeAt and clear.
    @Override
    public Set entrySet() {
        Set entries = new LinkedHashSet();
        for (int i = 0; i < this.mSize; i++) {
            entries.add(new SimpleImmutableEntry(this.mArray[i << 1], this.mArray[(i << 1) + 1]));
        }
        return entries;
    }
}
