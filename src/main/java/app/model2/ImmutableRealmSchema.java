package app.model2;

import io.realm.BaseRealm;
import io.realm.RealmSchema;
import io.realm.internal.ColumnIndices;

/**
 * Passes the given column indices through to RealmSchema; MutableRealmSchema passes null instead.
 */
public class ImmutableRealmSchema extends RealmSchema {

    public ImmutableRealmSchema(BaseRealm realm, ColumnIndices columnIndices) {
        // The indices go to RealmSchema unchanged; this class adds nothing else.
        super(realm, columnIndices);
    }
}
