/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package app.model2;

import h.a.q0.b;
import h.a.q0.c_2;
import io.realm.internal.Table;

import java.util.HashMap;
import java.util.Map;

/** The schema mediator: tables and column indexes per model class. */
public class a0 {
    public final ColumnIndices f = new ColumnIndices();

    public a0(a realm, b rowContext) {
    }

    public void a() {
    }

    public Table c(Class<?> clazz) {
        return new Table();
    }

    public static class ColumnIndices {
        public final Map<Class<?>, c_2> byClass = new HashMap<>();

        public c_2 a(Class<?> clazz) {
            return byClass.get(clazz);
        }
    }
}
