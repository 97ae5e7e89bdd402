/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm.internal;

import io.realm.RealmFieldType;

public class Property {
    public static long nativeCreatePersistedProperty(String name, int type, boolean primaryKey, boolean indexed) {
        return 0;
    }

    public static int convertFromRealmFieldType(RealmFieldType type, boolean required) {
        return type.ordinal();
    }
}
