/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

/** Column indexes per model class. */
public class ColumnIndices {
    public final Map<Class<?>, ColumnInfo> byClass = new HashMap<>();

    public ColumnInfo getColumnInfo(Class<?> clazz) {
        return byClass.get(clazz);
    }
}
