/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm.internal;

import h.a.q0.h_2;
import h.a.q0.p;

public class UncheckedRow implements p {
    private final Table table;
    private final long index;

    public UncheckedRow(h_2 context, Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public String l(long column) { return null; }
    public long k(long column) { return 0; }
    public boolean U(long column) { return false; }
    public void i(long column, String value) { }
    public void F(long column) { }
    public void q(long column, long value) { }
    public void H(long column, boolean value) { }
    public Table y() { return table; }
    public long Q() { return index; }
}
