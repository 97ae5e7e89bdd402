/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package h.a.q0;

import io.realm.internal.OsObjectSchemaInfo;

/** Column indexes of one table. */
public abstract class c_2 {
    private long next;

    public c_2(int columns) {
    }

    public long a(String field, String column, OsObjectSchemaInfo schema) {
        return next++;
    }

    public abstract void b(c_2 from, c_2 to);
}
