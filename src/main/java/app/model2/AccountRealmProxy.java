/*
 * Backs an Option with a row of the Account table, whose four columns are declared natively in the
 * static initializer and resolved to indexes by AccountColumnInfo. Getters read the injected row
 * at those indexes. Setters either write through the table during construction, when default
 * values are accepted, or check the realm and write the row. copyOrUpdate returns a managed Option
 * in one of three ways: it passes back an object already in the same realm, reuses a cached proxy,
 * or builds a new row from the object's values and wraps it in a proxy after filling
 * BaseRealm.objectContext. equals and hashCode identify the row by realm path, table name and row
 * index.
 */
package app.model2;

import app.model.Option;
import io.realm.BaseRealm;
import io.realm.ProxyState;
import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmSchema;
import io.realm.internal.ColumnInfo;
import io.realm.internal.NativeContext;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Property;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Proxy for Option in the "Account" table. Accessors need realm$injectObjectContext() run first so that
 * columnInfo and proxyState are set.
 */
public class AccountRealmProxy extends Option
        implements RealmObjectProxy, AccountInterface {

    /**
     * Schema of the Account table, assembled once from native property handles in the static
     * initializer.
     */
    public static final OsObjectSchemaInfo schemaInfo;
    public AccountColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext() runs; every accessor, toString, hashCode and equals
     * dereferences it.
     */
    public ProxyState<Option> proxyState;

    /**
     * Takes effect only once; later calls return early. It casts context.columnInfo to AccountColumnInfo,
     * so the context must hold that type.
     */
    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (AccountColumnInfo) context.columnInfo;
        this.proxyState = new ProxyState<>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        proxyState.excludeFields = context.excludeFields;
    }

    static {
        // Four slots, one per persisted property, in the order name, value, type, categoryId. The
        // empty link array means the table has no link properties.
        long[] persistedPropertyInitFlags = new long[4];
        long[] persistedLinkInitFlags = new long[0];
        // The boolean passed to convertFromRealmFieldType marks the column as required. name, type
        // and categoryId are required and value is not, which is why setName and setType reject
        // null while setValue stores it. The two trailing false flags are primary key and indexed.
        persistedPropertyInitFlags[0] = Property.nativeCreatePersistedProperty("name", Property.convertFromRealmFieldType(RealmFieldType.STRING, true), false, false);
        persistedPropertyInitFlags[1] = Property.nativeCreatePersistedProperty("value", Property.convertFromRealmFieldType(RealmFieldType.STRING, false), false, false);
        persistedPropertyInitFlags[2] = Property.nativeCreatePersistedProperty("type", Property.convertFromRealmFieldType(RealmFieldType.STRING, true), false, false);
        persistedPropertyInitFlags[3] = Property.nativeCreatePersistedProperty("categoryId", Property.convertFromRealmFieldType(RealmFieldType.INTEGER, true), false, false);
        final OsObjectSchemaInfo objectSchemaInfo = new OsObjectSchemaInfo("Account", null);
        // All four handles are attached to the new schema object in one native call, after every
        // handle has been created.
        OsObjectSchemaInfo.nativeAddProperties(objectSchemaInfo.b, persistedPropertyInitFlags, persistedLinkInitFlags);
        schemaInfo = objectSchemaInfo;
    }

    public AccountRealmProxy() {
        // Ends construction, so setters take the checked, direct-write path; proxyState must be
        // set before this body runs.
        proxyState.setConstructionFinished();
    }

    @Override
    public String getName() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.nameIndex);
    }

    /**
     * Null throws IllegalArgumentException on both branches, but on the first branch only when
     * proxyState.acceptDefaultValue holds. When it does not, the call returns before the null check.
     */
    @Override
    public void setName(String value) {
        ProxyState<Option> realmProxy = this.proxyState;
        if (realmProxy.underConstruction) {
            if (!realmProxy.acceptDefaultValue) {
                return;
            }
            final Row realmObject = this.proxyState.row;
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
            }
            // Default-value write addressed by table and row index; the final true marks it as a
            // default.
            realmObject.getTable().setString(this.columnInfo.nameIndex, realmObject.getIndex(), value, true);
            return;
        }
        // checkIfValid runs before the null test, so on an invalid realm a null argument fails
        // with the realm's error rather than IllegalArgumentException.
        realmProxy.realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
        }
        this.proxyState.row.setString(this.columnInfo.nameIndex, value);
    }

    @Override
    public String getValue() {
        this.proxyState.realm.checkIfValid();
        // value is the nullable column, so this may return null.
        return this.proxyState.row.getString(this.columnInfo.valueIndex);
    }

    /**
     * Unlike setName, null is accepted and written through the separate setNull call.
     */
    @Override
    public void setValue(String str) {
        ProxyState<Option> realmProxy = this.proxyState;
        if (realmProxy.underConstruction) {
            if (!realmProxy.acceptDefaultValue) {
                return;
            }
            final Row realmObject = this.proxyState.row;
            if (str == null) {
                // Example: setValue(null) during construction with acceptDefaultValue set stores
                // null through the table as a default write.
                realmObject.getTable().setNull(this.columnInfo.valueIndex, realmObject.getIndex(), true);
            } else {
                realmObject.getTable().setString(this.columnInfo.valueIndex, realmObject.getIndex(), str, true);
            }
        } else {
            realmProxy.realm.checkIfValid();
            if (str == null) {
                this.proxyState.row.setNull(this.columnInfo.valueIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.valueIndex, str);
            }
        }
    }

    @Override
    public String getType() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.typeIndex);
    }

    /**
     * Same rules as setName, for the required type column: null throws IllegalArgumentException,
     * unless a construction-time call without acceptDefaultValue returns first.
     */
    @Override
    public void setType(String str) {
        ProxyState<Option> realmProxy = this.proxyState;
        if (realmProxy.underConstruction) {
            if (!realmProxy.acceptDefaultValue) {
                return;
            }
            final Row realmObject = this.proxyState.row;
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            }
            realmObject.getTable().setString(this.columnInfo.typeIndex, realmObject.getIndex(), str, true);
            return;
        }
        realmProxy.realm.checkIfValid();
        if (str == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
        }
        this.proxyState.row.setString(this.columnInfo.typeIndex, str);
    }

    @Override
    public int getCategoryId() {
        this.proxyState.realm.checkIfValid();
        // The column is read as a long and cast to int, which keeps only the low 32 bits.
        return (int) this.proxyState.row.getLong(this.columnInfo.categoryIdIndex);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Account = proxy[");
        stringBuilder.append("{name:");
        // name and type are appended as returned, while value gets an explicit "null" fallback;
        // StringBuilder.append also prints a null string as "null".
        stringBuilder.append(getName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{value:");
        stringBuilder.append(getValue() != null ? getValue() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(getType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{categoryId:");
        stringBuilder.append(getCategoryId());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Uses the same three values as equals(), so equal proxies share a hash. The result starts
        // at 17, and each term is folded in with a factor of 31.
        String realmName = proxyState.realm.configuration.canonicalPath;
        String tableName = proxyState.row.getTable().getName();
        long index = proxyState.row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (index ^ (index >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match: a plain Option, or any subclass, never equals this proxy.
        if (AccountRealmProxy.class != obj.getClass()) {
            return false;
        }

        AccountRealmProxy aService = (AccountRealmProxy) obj;

        String path = proxyState.realm.configuration.canonicalPath;
        String otherPath = aService.proxyState.realm.configuration.canonicalPath;
        // Null-safe comparison of realm paths; two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null)
            return false;

        String tableName = proxyState.row.getTable().getName();
        String otherTableName = aService.proxyState.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null)
            return false;

        // Only after path and table match do the row indexes decide equality.
        if (proxyState.row.getIndex() != aService.proxyState.row.getIndex()) {
            return false;
        }

        return true;
    }

    /**
     * Returns a managed Option for service in realm. A proxy bound to a realm on another thread
     * throws. One bound to a realm with the same canonical path is returned unchanged. Anything
     * else goes to the cache and, on a miss, to a newly built row. The new proxy is stored in
     * cache under service, so a later call with the same cache and object returns that proxy.
     */
    public static Option copyOrUpdate(Realm realm, AccountColumnInfo columnInfo, Option service, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<UpdatePolicy> updatePolicy) {
        if (service instanceof RealmObjectProxy) {
            final RealmObjectProxy realmProxyInterface = (RealmObjectProxy) service;
            // A proxy whose proxyState has no realm is handled like an unmanaged object and
            // copied.
            if (realmProxyInterface.realmGet$proxyState().realm != null) {
                final BaseRealm realm1 = realmProxyInterface.realmGet$proxyState().realm;
                // Throws instead of copying when threadId differs between the two realms.
                if (realm1.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" + " threads cannot be copied into this Realm instance.");
                }
                // Same thread and same realm file mean the object already lives in this realm, so
                // no copy is made.
                if (realm1.configuration.canonicalPath.equals(realm.configuration.canonicalPath)) {
                    return service;
                }
            }
        }
        // The cache maps source objects to the proxies already made for them; a hit returns that
        // proxy without touching the realm.
        final RealmObjectProxy cachedRealmObject = cache.get(service);
        if (cachedRealmObject != null) {
            return (Option) cachedRealmObject;
        }

        Option realmObject;
        final RealmObjectProxy realmObject2 = cache.get(service);
        if (realmObject2 != null) {
            realmObject = (Option) realmObject2;
        } else {
            // New rows go into the table registered for Option.class in this realm's schema.
            final Table table = realm.schema.getTable(Option.class);
            // The builder gets maxColumnIndex + 1 slots so every column index fits; a table whose
            // highest index is 3 gives 4 slots.
            final long pkColumnIndex = columnInfo.maxColumnIndex;
            final OsSharedRealm sharedRealm = table.sharedRealm;
            final long nativeSharedRealmPtr = sharedRealm.getNativePtr();
            final long tableNativePtr = table.nativePtr;
            // create builder
            final long builderPtr = OsObjectBuilder.nativeCreateBuilder(pkColumnIndex + 1);
            // add values
            final NativeContext context = sharedRealm.context;
            updatePolicy.contains(UpdatePolicy.CHECK_SAME_VALUES_BEFORE_SET);
            // Each value is added by column index: a null value through nativeAddNull, anything
            // else through the typed add call.
            final long nameColumnIndex = columnInfo.nameIndex;
            String nameValue = service.getName();
            if (nameValue == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, nameColumnIndex);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, nameColumnIndex, nameValue);
            }
            final long valueColumnIndex = columnInfo.valueIndex;
            String strValue = service.getValue();
            if (strValue == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, valueColumnIndex);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, valueColumnIndex, strValue);
            }
            final long typeColumnIndex = columnInfo.typeIndex;
            String typeValue = service.getType();
            if (typeValue == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, typeColumnIndex);
            } else {
                OsObjectBuilder.nativeAddString(builderPtr, typeColumnIndex, typeValue);
            }
            final long categoryIdColumnIndex = columnInfo.categoryIdIndex;
            Integer categoryIdValue = service.getCategoryId();
            if (categoryIdValue == null) {
                OsObjectBuilder.nativeAddNull(builderPtr, categoryIdColumnIndex);
            } else {
                OsObjectBuilder.nativeAddInteger(builderPtr, categoryIdColumnIndex, categoryIdValue.intValue());
            }
            // update row
            UncheckedRow uncheckedRow;
            // The builder is destroyed in finally, so it is released whether nativeCreateOrUpdate
            // returns or throws. The returned row handle is wrapped in an UncheckedRow bound to
            // this table.
            try {
                uncheckedRow = new UncheckedRow(context, table, OsObjectBuilder.nativeCreateOrUpdate(nativeSharedRealmPtr, tableNativePtr, builderPtr, false, false));
            } finally {
                OsObjectBuilder.nativeDestroyBuilder(builderPtr);
            }
            // These are the fields realm$injectObjectContext() copies; it casts rowContext.columnInfo to
            // AccountColumnInfo, so the mediator must return that type for Option.class.
            final BaseRealm.RealmObjectContext rowContext = BaseRealm.objectContext.get();
            final RealmSchema mediator = realm.schema;
            // checkIndices guards the columnIndices read that follows.
            mediator.checkIndices();
            final ColumnInfo optionColumnInfo = mediator.columnIndices.getColumnInfo(Option.class);
            rowContext.realm = realm;
            rowContext.row = uncheckedRow;
            rowContext.columnInfo = optionColumnInfo;
            // With acceptDefaultValue false, any setter the new proxy runs while under
            // construction is dropped instead of overwriting the values just written to the row.
            // No fields are excluded.
            rowContext.acceptDefaultValue = false;
            rowContext.excludeFields = Collections.<String>emptyList();
            // The proxy is created while rowContext holds this row, and rowContext.clear() is called
            // only afterwards; keep that order.
            realmObject = new AccountRealmProxy();
            rowContext.clear();
            ((Map) cache).put(service, realmObject);
        }
        // This is service itself, a cached proxy, or the new proxy that was just cached under
        // service.
        return realmObject;
    }

    /**
     * One column index per Account property, resolved by name in the opened realm's schema.
     */
    public static final class AccountColumnInfo extends ColumnInfo {
        public long nameIndex;
        public long valueIndex;
        public long typeIndex;
        public long categoryIdIndex;
        public long maxColumnIndex;

        public AccountColumnInfo(OsSchemaInfo sharedRealmSchema) {
            // Room for four columns, one per addColumnDetails call below.
            super(4);
            final OsObjectSchemaInfo realmObjectSchema = sharedRealmSchema.getObjectSchemaInfo("Account");
            this.nameIndex = addColumnDetails("name", "name", realmObjectSchema);
            this.valueIndex = addColumnDetails("value", "value", realmObjectSchema);
            this.typeIndex = addColumnDetails("type", "type", realmObjectSchema);
            this.categoryIdIndex = addColumnDetails("categoryId", "categoryId", realmObjectSchema);
            // copyOrUpdate sizes its object builder from this value plus one.
            this.maxColumnIndex = realmObjectSchema.getMaxColumnIndex();
        }

        @Override
        public final void copy(ColumnInfo columnInfoBase, ColumnInfo columnInfoBase2) {
            final AccountColumnInfo columnInfo = (AccountColumnInfo) columnInfoBase;
            final AccountColumnInfo columnInfo2 = (AccountColumnInfo) columnInfoBase2;
            columnInfo2.nameIndex = columnInfo.nameIndex;
            columnInfo2.valueIndex = columnInfo.valueIndex;
            columnInfo2.typeIndex = columnInfo.typeIndex;
            columnInfo2.categoryIdIndex = columnInfo.categoryIdIndex;
            columnInfo2.maxColumnIndex = columnInfo.maxColumnIndex;
        }
    }
}
