/* Stand-in for Realm's query results: a list that can remove its rows from the store. */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /**
     * The list still holds its rows afterwards, while Realm's results become empty once deleted.
     */
    public boolean deleteAllFromRealm() {
        synchronized (realm) {
            List<Object> table = realm.table(clazz);
            for (E row : rows) {
                table.removeIf(stored -> stored == row);
            }
        }
        return !rows.isEmpty();
    }
}
