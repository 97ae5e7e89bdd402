/* Stand-in for Realm's database (it cannot run on a JVM): an in-memory store per model class. */
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm extends BaseRealm {
    private static final Realm INSTANCE = new Realm();
    final Map<Class<?>, List<Object>> tables = new HashMap<>();

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void close() {
    }

    /**
     * Each call appends the object, so saving it again adds a duplicate, while Realm's
     * insertOrUpdate replaces the stored object with the same primary key.
     */
    public synchronized void insertOrUpdate(RealmObject object) {
        table(object.getClass()).add(object);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    synchronized List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }
}
