/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm;

import io.realm.internal.ColumnIndices;
import io.realm.internal.Table;

/** The schema: tables and column indexes per model class. */
public class RealmSchema {
    public final ColumnIndices columnIndices = new ColumnIndices();

    public RealmSchema(BaseRealm realm, ColumnIndices columnIndices) {
    }

    public void checkIndices() {
    }

    public Table getTable(Class<?> clazz) {
        return new Table();
    }
}
