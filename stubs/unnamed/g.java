package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/** Stand-in for the support library's array map: keys and values side by side in a, b pairs in use. */
public class g extends AbstractMap {
    Object[] a = new Object[8];
    int b;

    final int a(Object key) {
        for (int i = 0; i < this.b; i++) {
            if (Objects.equals(this.a[i << 1], key)) {
                return i;
            }
        }
        return -1;
    }

    final int b(Object value) {
        for (int i = 0; i < this.b; i++) {
            if (Objects.equals(this.a[(i << 1) + 1], value)) {
                return i;
            }
        }
        return -1;
    }

    final Object a(int index, Object value) {
        Object old = this.a[(index << 1) + 1];
        this.a[(index << 1) + 1] = value;
        return old;
    }

    final Object d(int index) {
        Object old = this.a[(index << 1) + 1];
        System.arraycopy(this.a, (index + 1) << 1, this.a, index << 1, (this.b - index - 1) << 1);
        this.b--;
        this.a[this.b << 1] = null;
        this.a[(this.b << 1) + 1] = null;
        return old;
    }

    @Override
    public Object put(Object key, Object value) {
        int index = a(key);
        if (index >= 0) {
            return a(index, value);
        }
        if ((this.b << 1) == this.a.length) {
            this.a = Arrays.copyOf(this.a, this.a.length * 2);
        }
        this.a[this.b << 1] = key;
        this.a[(this.b << 1) + 1] = value;
        this.b++;
        return null;
    }

    @Override
    public void clear() {
        Arrays.fill(this.a, null);
        this.b = 0;
    }

    // A snapshot of the pairs; changes go through put, d and clear.
    @Override
    public Set entrySet() {
        Set entries = new LinkedHashSet();
        for (int i = 0; i < this.b; i++) {
            entries.add(new SimpleImmutableEntry(this.a[i << 1], this.a[(i << 1) + 1]));
        }
        return entries;
    }
}
