/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm.internal;

/** A row of a table. */
public interface Row {
    String getString(long column);
    long getLong(long column);
    boolean getBoolean(long column);
    void setString(long column, String value);
    void setNull(long column);
    void setLong(long column, long value);
    void setBoolean(long column, boolean value);
    Table getTable();
    long getIndex();
}
