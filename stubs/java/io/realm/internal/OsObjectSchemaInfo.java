/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm.internal;

import io.realm.RealmFieldType;

public class OsObjectSchemaInfo {
    public long b;

    public OsObjectSchemaInfo(String name, Object unused) {
    }

    public static void nativeAddProperties(long schemaPtr, long[] properties, long[] links) {
    }

    public long getMaxColumnIndex() {
        return 0;
    }

    public static class Builder {
        private final String name;

        public Builder(String name, int properties, int links) {
            this.name = name;
        }

        public Builder addPersistedProperty(String field, RealmFieldType type, boolean primaryKey, boolean indexed, boolean required) {
            return this;
        }

        public OsObjectSchemaInfo build() {
            return new OsObjectSchemaInfo(name, null);
        }
    }
}
