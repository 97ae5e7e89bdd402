/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm.internal;

public class UncheckedRow implements Row {
    private final Table table;
    private final long index;

    public UncheckedRow(NativeContext context, Table table, long index) {
        this.table = table;
        this.index = index;
    }

    /**
     * Reads give null, 0 or false and writes are dropped; a Realm row keeps the values.
     */
    public String getString(long column) { return null; }
    public long getLong(long column) { return 0; }
    public boolean getBoolean(long column) { return false; }
    public void setString(long column, String value) { }
    public void setNull(long column) { }
    public void setLong(long column, long value) { }
    public void setBoolean(long column, boolean value) { }
    public Table getTable() { return table; }
    public long getIndex() { return index; }
}
