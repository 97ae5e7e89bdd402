/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.util.List;

/** A Realm instance as the proxies see it. */
public class BaseRealm {
    public static final ThreadLocal<RealmObjectContext> objectContext = ThreadLocal.withInitial(RealmObjectContext::new);
    public long threadId;
    public RealmConfiguration configuration = new RealmConfiguration();
    public RealmSchema schema;

    /**
     * Never throws here, unlike Realm, which throws when the realm is closed or used from another
     * thread.
     */
    public void checkIfValid() {
    }

    /** The row a proxy is being created for. */
    public static class RealmObjectContext {
        public BaseRealm realm;
        public Row row;
        public ColumnInfo columnInfo;
        public boolean acceptDefaultValue;
        public List<String> excludeFields;

        public void clear() {
            realm = null;
            row = null;
            columnInfo = null;
            acceptDefaultValue = false;
            excludeFields = null;
        }
    }
}
