/*
 * Backs a Dimension2 with a row of the Dimension table, which has a single nullable string column,
 * json, declared natively in the static initializer. DimensionColumnInfo resolves that column's
 * index, and getJson and setJson read or write the injected row there. setJson writes through the
 * table while under construction, and only when default values are accepted; otherwise it checks
 * the realm before writing the row. toString, hashCode and equals also read proxyState, and they
 * identify an object by realm path, table name and row index.
 */
package app.model2;

import app.model.Dimension2;
import io.realm.BaseRealm;
import io.realm.ProxyState;
import io.realm.RealmFieldType;
import io.realm.RealmObject;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Property;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

/**
 * Proxy for Dimension2 in the "Dimension" table, one string column, json. realm$injectObjectContext() must
 * run before any accessor.
 */
public class DimensionRealmProxy extends Dimension2
        implements RealmObjectProxy, DimensionRealmProxyInterface {

    /**
     * Schema of the Dimension table, built once from one native property handle.
     */
    public static final OsObjectSchemaInfo schemaInfo;
    public DimensionColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext() runs; getJson, setJson, toString, hashCode and equals
     * all read it.
     */
    public ProxyState<Dimension2> proxyState;

    /**
     * Takes effect only once; later calls return early. It casts context.columnInfo to DimensionColumnInfo,
     * so the context must hold that type.
     */
    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (DimensionColumnInfo) context.columnInfo;
        this.proxyState = new ProxyState<>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        proxyState.excludeFields = context.excludeFields;
    }

    static {
        long[] persistedPropertyInitFlags = new long[1];
        long[] persistedLinkInitFlags = new long[0];
        // The false passed to convertFromRealmFieldType leaves json not required, so it may hold
        // null. The two trailing false flags are primary key and indexed.
        persistedPropertyInitFlags[0] = Property.nativeCreatePersistedProperty("json", Property.convertFromRealmFieldType(RealmFieldType.STRING, false), false, false);
        final OsObjectSchemaInfo objectSchemaInfo = new OsObjectSchemaInfo("Dimension", null);
        OsObjectSchemaInfo.nativeAddProperties(objectSchemaInfo.b, persistedPropertyInitFlags, persistedLinkInitFlags);
        schemaInfo = objectSchemaInfo;
    }

    public DimensionRealmProxy() {
        // Ends construction, so later setJson calls check the realm and write the row directly;
        // proxyState must be set before this body runs.
        proxyState.setConstructionFinished();
    }

    @Override
    public String getJson() {
        proxyState.realm.checkIfValid();
        // Returns null when no json string is stored, because the column is nullable.
        return proxyState.row.getString(columnInfo.jsonIndex);
    }

    /**
     * Null is written through setNull rather than rejected. When proxyState.underConstruction holds
     * but proxyState.acceptDefaultValue does not, nothing is written.
     */
    @Override
    public void setJson(String value) {
        ProxyState<Dimension2> realmProxy = proxyState;
        if (realmProxy.underConstruction) {
            if (!realmProxy.acceptDefaultValue) {
                return;
            }
            final Row realmObject = proxyState.row;
            if (value == null) {
                realmObject.getTable().setNull(columnInfo.jsonIndex, realmObject.getIndex(), true);
            } else {
                // The final true marks this construction-time write as a default value.
                realmObject.getTable().setString(columnInfo.jsonIndex, realmObject.getIndex(), value, true);
            }
            return;
        }
        // Runs before either write, so an invalid realm stops both setNull and setString.
        realmProxy.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.jsonIndex);
        } else {
            proxyState.row.setString(columnInfo.jsonIndex, value);
        }
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Prints "null" for a missing json value, and "Invalid object" when RealmObject.isValid(this) is false.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Dimension = proxy[");
        stringBuilder.append("{json:");
        stringBuilder.append(getJson() != null ? getJson() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Identity hash built from realm path, table name and row index, the same values that
        // equals() compares.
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
        // Exact class match, so a plain Dimension2 never equals this proxy.
        if (DimensionRealmProxy.class != obj.getClass()) {
            return false;
        }

        DimensionRealmProxy aDimension = (DimensionRealmProxy) obj;

        String path = proxyState.realm.configuration.canonicalPath;
        String otherPath = aDimension.proxyState.realm.configuration.canonicalPath;
        // Null-safe comparison; two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null)
            return false;

        String tableName = proxyState.row.getTable().getName();
        String otherTableName = aDimension.proxyState.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null)
            return false;

        if (proxyState.row.getIndex() != aDimension.proxyState.row.getIndex()) {
            return false;
        }

        return true;
    }

    /**
     * Holds the json column index, resolved by name in the opened realm's Dimension schema, plus
     * that schema's highest column index.
     */
    public static final class DimensionColumnInfo extends ColumnInfo {
        public long jsonIndex;
        public long maxColumnIndex;

        public DimensionColumnInfo(OsSchemaInfo sharedRealmSchema) {
            // Room for the single column added below.
            super(1);
            OsObjectSchemaInfo realmObjectSchema = sharedRealmSchema.getObjectSchemaInfo("Dimension");
            this.jsonIndex = addColumnDetails("json", "json", realmObjectSchema);
            this.maxColumnIndex = realmObjectSchema.getMaxColumnIndex();
        }

        @Override
        public final void copy(ColumnInfo columnInfoBase, ColumnInfo columnInfoBase2) {
            final DimensionColumnInfo columnInfo = (DimensionColumnInfo) columnInfoBase;
            final DimensionColumnInfo columnInfo2 = (DimensionColumnInfo) columnInfoBase2;
            columnInfo2.jsonIndex = columnInfo.jsonIndex;
            columnInfo2.maxColumnIndex = columnInfo.maxColumnIndex;
        }
    }
}
