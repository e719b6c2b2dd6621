package unnamed;

import java.util.Map;

/**
 * Each override forwards straight to the wrapped source without extra checks.
 */
final class MapCollectionAdapter extends k {
    private g source;

    MapCollectionAdapter(final g a) {
        super();
        this.source = a;
    }

    @Override
    protected final int a() {
        return this.source.b;
    }

    @Override
    protected final Object a(final int n, final int n2) {
        // Reads source.a at index 2n+n2, so pair n occupies two adjacent slots. For example, n=3
        // and n2=1 reads index 7.
        return this.source.a[(n << 1) + n2];
    }

    @Override
    protected final int a(final Object o) {
        return this.source.a(o);
    }

    @Override
    protected final int b(final Object o) {
        return this.source.b(o);
    }

    @Override
    protected final Map b() {
        return this.source;
    }

    @Override
    protected final void a(final Object o, final Object o2) {
        this.source.put(o, o2);
    }

    @Override
    protected final Object a(final int n, final Object o) {
        return this.source.a(n, o);
    }

    @Override
    protected final void a(final int n) {
        this.source.d(n);
    }

    @Override
    protected final void c() {
        this.source.clear();
    }
}
