/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm.internal;

/** Column indexes of one table. */
public abstract class ColumnInfo {
    private long next;

    public ColumnInfo(int columns) {
    }

    /**
     * Indexes here only count calls, 0, 1, 2 in order, ignoring the names and schema Realm reads
     * the column from.
     */
    public long addColumnDetails(String field, String column, OsObjectSchemaInfo schema) {
        return next++;
    }

    public abstract void copy(ColumnInfo from, ColumnInfo to);
}
