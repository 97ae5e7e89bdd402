package app.model2;

import app.model.Option;
import app.model2.a;
import app.model2.a0;
import app.model2.n;
import app.model2.o;
import app.model2.v;
import app.model2.w;
import h.a.q0.c_2;
import h.a.q0.h_2;
import h.a.q0.p;
import io.realm.RealmFieldType;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Property;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Proxy for Option stored under the "Account" table. Accessors need v() to have run first so that
 * columnInfo and proxyState are set.
 */
public class AccountRealmProxy extends Option
        implements h.a.q0.n, AccountInterface {

    public static final OsObjectSchemaInfo schemaInfo;
    public AccountColumnInfo columnInfo;
    public n<Option> proxyState;

    /**
     * Takes effect only once; later calls return early. It casts context.c to AccountColumnInfo,
     * so the context must hold that type.
     */
    @Override
    public void v() {
        if (proxyState != null) {
            return;
        }
        final a.c_2 context = a.i.get();
        this.columnInfo = (AccountColumnInfo) context.c;
        this.proxyState = new n<>(this);
        proxyState.d = context.a;
        proxyState.c = context.b;
        proxyState.e = context.d;
        proxyState.f = context.e;
    }

    static {
        // Four property slots for four columns and no links. The order here fixes the order handed
        // to nativeAddProperties.
        long[] persistedPropertyInitFlags = new long[4];
        long[] persistedLinkInitFlags = new long[0];
        // name and type are passed true here, and their setters reject null. value is passed
        // false, and its setter accepts null.
        persistedPropertyInitFlags[0] = Property.nativeCreatePersistedProperty("name", Property.a(RealmFieldType.STRING, true), false, false);
        persistedPropertyInitFlags[1] = Property.nativeCreatePersistedProperty("value", Property.a(RealmFieldType.STRING, false), false, false);
        persistedPropertyInitFlags[2] = Property.nativeCreatePersistedProperty("type", Property.a(RealmFieldType.STRING, true), false, false);
        persistedPropertyInitFlags[3] = Property.nativeCreatePersistedProperty("categoryId", Property.a(RealmFieldType.INTEGER, true), false, false);
        // The table name "Account" must match the lookup in AccountColumnInfo.
        final OsObjectSchemaInfo objectSchemaInfo = new OsObjectSchemaInfo("Account", null);
        OsObjectSchemaInfo.nativeAddProperties(objectSchemaInfo.b, persistedPropertyInitFlags, persistedLinkInitFlags);
        schemaInfo = objectSchemaInfo;
    }

    public AccountRealmProxy() {
        proxyState.b();
    }

    @Override
    public String getName() {
        this.proxyState.d.b();
        return this.proxyState.c.l(this.columnInfo.nameIndex);
    }

    /**
     * Null throws IllegalArgumentException on both branches, but on the first branch only when
     * proxyState.e holds. When it does not, the call returns before the null check is reached.
     */
    @Override
    public void setName(String value) {
        n<Option> realmProxy = this.proxyState;
        if (realmProxy.b) {
            if (!realmProxy.e) {
                return;
            }
            final p realmObject = this.proxyState.c;
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
            }
            realmObject.y().l(this.columnInfo.nameIndex, realmObject.Q(), value, true);
            return;
        }
        realmProxy.d.b();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
        }
        this.proxyState.c.i(this.columnInfo.nameIndex, value);
    }

    @Override
    public String getValue() {
        this.proxyState.d.b();
        return this.proxyState.c.l(this.columnInfo.valueIndex);
    }

    /**
     * Unlike setName, null is accepted and written through the separate k or F call.
     */
    @Override
    public void setValue(String str) {
        n<Option> realmProxy = this.proxyState;
        if (realmProxy.b) {
            if (!realmProxy.e) {
                return;
            }
            final p realmObject = this.proxyState.c;
            if (str == null) {
                realmObject.y().k(this.columnInfo.valueIndex, realmObject.Q(), true);
            } else {
                realmObject.y().l(this.columnInfo.valueIndex, realmObject.Q(), str, true);
            }
        } else {
            realmProxy.d.b();
            if (str == null) {
                this.proxyState.c.F(this.columnInfo.valueIndex);
            } else {
                this.proxyState.c.i(this.columnInfo.valueIndex, str);
            }
        }
    }

    @Override
    public String getType() {
        proxyState.d.b();
        return proxyState.c.l(columnInfo.typeIndex);
    }

    @Override
    public void setType(String str) {
        n<Option> realmProxy = this.proxyState;
        if (realmProxy.b) {
            if (!realmProxy.e) {
                return;
            }
            final p realmObject = this.proxyState.c;
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            }
            realmObject.y().l(this.columnInfo.typeIndex, realmObject.Q(), str, true);
            return;
        }
        realmProxy.d.b();
        if (str == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
        }
        this.proxyState.c.i(this.columnInfo.typeIndex, str);
    }

    /**
     * Narrowed from the stored long to int, keeping only the low 32 bits. This class has no setter
     * for this column.
     */
    @Override
    public int getCategoryId() {
        this.proxyState.d.b();
        return (int) this.proxyState.c.k(this.columnInfo.categoryIdIndex);
    }

    @Override
    public n<?> f() {
        return this.proxyState;
    }

    /**
     * append(String) writes "null" for a null reference, so name and type print the same way as
     * value without an explicit check.
     */
    @Override
    public String toString() {
        if (!w.x(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Account = proxy[");
        stringBuilder.append("{name:");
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

    /**
     * The same 17/31 combination of realm path, table name and row index that equals compares.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.d.c.c;
        String tableName = proxyState.c.y().g();
        long index = proxyState.c.Q();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (index ^ (index >>> 32));
        return result;
    }

    /**
     * Requires an exact class match; then realm path, table name and row index must all agree.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (AccountRealmProxy.class != obj.getClass()) {
            return false;
        }

        AccountRealmProxy aService = (AccountRealmProxy) obj;

        String path = proxyState.d.c.c;
        String otherPath = aService.proxyState.d.c.c;
        if (path != null ? !path.equals(otherPath) : otherPath != null)
            return false;

        String tableName = proxyState.c.y().g();
        String otherTableName = aService.proxyState.c.y().g();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null)
            return false;

        if (proxyState.c.Q() != aService.proxyState.c.Q()) {
            return false;
        }

        return true;
    }

    /**
     * Returns service itself when it already belongs to a realm with the same path. Otherwise it
     * builds a new row from service's getters and caches the resulting proxy under service.
     */
    public static Option copyOrUpdate(o realm, AccountColumnInfo columnInfo, Option service, boolean update, Map<v, h.a.q0.n> cache, Set<UpdatePolicy> updatePolicy) {
        if (service instanceof h.a.q0.n) {
            final h.a.q0.n realmProxyInterface = (h.a.q0.n) service;
            if (realmProxyInterface.f().d != null) {
                final a realm1 = realmProxyInterface.f().d;
                // Throws instead of copying when b_3 differs between the two realms.
                if (realm1.b_3 != realm.b_3) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" + " threads cannot be copied into this Realm instance.");
                }
                // A matching path returns service unchanged; nothing is written and cache is not
                // updated.
                if (realm1.c.c.equals(realm.c.c)) {
                    return service;
                }
            }
        }
        a.c_2 threadContext = a.i.get();
        // A service already copied in this pass returns its earlier proxy, so repeated references
        // share one row.
        final h.a.q0.n cachedRealmObject = cache.get(service);
        if (cachedRealmObject != null) {
            return (Option) cachedRealmObject;
        }

        Option realmObject;
        final h.a.q0.n realmObject2 = cache.get(service);
        if (realmObject2 != null) {
            realmObject = (Option) realmObject2;
        } else {
            final Table table = realm.j.c(Option.class);
            final long pkColumnIndex = columnInfo.maxColumnIndex;
            final OsSharedRealm sharedRealm = table.d_5;
            final long nativeSharedRealmPtr = sharedRealm.getNativePtr();
            final long tableNativePtr = table.b;
            // create builder
            final long builderPtr = OsObjectBuilder.nativeCreateBuilder(pkColumnIndex + 1);
            // add values
            final h_2 context = sharedRealm.context;
            updatePolicy.contains(UpdatePolicy.CHECK_SAME_VALUES_BEFORE_SET);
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
            // The builder is destroyed in finally, so it is released even when
            // nativeCreateOrUpdate throws.
            try {
                uncheckedRow = new UncheckedRow(context, table, OsObjectBuilder.nativeCreateOrUpdate(nativeSharedRealmPtr, tableNativePtr, builderPtr, false, false));
            } finally {
                OsObjectBuilder.nativeDestroyBuilder(builderPtr);
            }
            // These are the fields v() copies from a.i.get(). v() casts rowContext.c to
            // AccountColumnInfo, so the mediator must return that type for Option.class.
            final a.c_2 rowContext = a.i.get();
            final a0 mediator = realm.j;
            mediator.a();
            final c_2 optionColumnInfo = mediator.f.a(Option.class);
            rowContext.a = realm;
            rowContext.b = uncheckedRow;
            rowContext.c = optionColumnInfo;
            rowContext.d = false;
            rowContext.e = Collections.<String>emptyList();
            // The proxy is created while rowContext holds this row, and rowContext.a() is called
            // only afterwards; keep that order.
            realmObject = new AccountRealmProxy();
            rowContext.a();
            ((Map) cache).put(service, realmObject);
        }
        return realmObject;
    }

    /**
     * Column indexes for the "Account" table, resolved by name. The superclass is given 4, the
     * number of indexed fields.
     */
    public static final class AccountColumnInfo extends c_2 {
        public long nameIndex;
        public long valueIndex;
        public long typeIndex;
        public long categoryIdIndex;
        public long maxColumnIndex;

        public AccountColumnInfo(OsSchemaInfo sharedRealmSchema) {
            super(4);
            final OsObjectSchemaInfo realmObjectSchema = sharedRealmSchema.a("Account");
            this.nameIndex = a("name", "name", realmObjectSchema);
            this.valueIndex = a("value", "value", realmObjectSchema);
            this.typeIndex = a("type", "type", realmObjectSchema);
            this.categoryIdIndex = a("categoryId", "categoryId", realmObjectSchema);
            this.maxColumnIndex = realmObjectSchema.a();
        }

        /**
         * Copies all four indexes and maxColumnIndex; any new field must be added here too.
         */
        @Override
        public final void b(c_2 columnInfoBase, c_2 columnInfoBase2) {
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
