package app.model2;

import io.realm.BaseRealm;
import io.realm.RealmSchema;

/**
 * Builds RealmSchema with null column indices, unlike ImmutableRealmSchema.
 */
public class MutableRealmSchema extends RealmSchema {

    public MutableRealmSchema(BaseRealm realm) {
        // No column indices are passed; only the realm reaches RealmSchema.
        super(realm, null);
    }
}
