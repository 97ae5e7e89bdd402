/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm.internal;

public class Table {
    public OsSharedRealm d_5;
    public long b;

    public String g() {
        return null;
    }

    public void i(long column, long row, boolean value, boolean isDefault) {
    }

    public void j(long column, long row, long value, boolean isDefault) {
    }

    public void k(long column, long row, boolean isDefault) {
    }

    public void l(long column, long row, String value, boolean isDefault) {
    }
}
