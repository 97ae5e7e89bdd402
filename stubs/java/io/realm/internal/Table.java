/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm.internal;

public class Table {
    public OsSharedRealm sharedRealm;
    public long nativePtr;

    /**
     * Null here; Realm gives the table's name.
     */
    public String getName() {
        return null;
    }

    public void setBoolean(long column, long row, boolean value, boolean isDefault) {
    }

    public void setLong(long column, long row, long value, boolean isDefault) {
    }

    public void setNull(long column, long row, boolean isDefault) {
    }

    public void setString(long column, long row, String value, boolean isDefault) {
    }
}
