/* Stand-in for Realm's query: filters the in-memory store by public field values. */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        conditions.add(new String[]{field, value});
        return this;
    }

    /**
     * Copies the matches into a fixed list, while Realm's results are live and follow later
     * writes.
     */
    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<>();
        synchronized (realm) {
            for (Object row : realm.table(clazz)) {
                if (matches(row)) {
                    rows.add(clazz.cast(row));
                }
            }
        }
        return new RealmResults<>(realm, clazz, rows);
    }

    public E findFirst() {
        RealmResults<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private boolean matches(Object row) {
        try {
            for (String[] condition : conditions) {
                Object value = row.getClass().getField(condition[0]).get(row);
                if (!Objects.equals(value, condition[1])) {
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown field in query", e);
        }
    }
}
