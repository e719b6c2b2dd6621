package unnamed;

import java.util.Map;

/** Stand-in for the support library's map collections base: the calls a subclass gives it over its map. */
abstract class k {
    protected abstract int a();

    protected abstract Object a(int index, int offset);

    protected abstract int a(Object key);

    protected abstract int b(Object value);

    protected abstract Map b();

    protected abstract void a(Object key, Object value);

    protected abstract Object a(int index, Object value);

    protected abstract void a(int index);

    protected abstract void c();
}
