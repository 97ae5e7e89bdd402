package app.model2;

import app.model.Dimension2;
import app.model2.a;
import app.model2.n;
import app.model2.w;
import h.a.q0.c_2;
import h.a.q0.p;
import io.realm.RealmFieldType;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Property;

/**
 * Proxy for Dimension2 stored under the "Dimension" table, with one string column, json. v() must
 * run before any accessor.
 */
public class DimensionRealmProxy extends Dimension2
        implements h.a.q0.n, DimensionRealmProxyInterface {

    public static final OsObjectSchemaInfo schemaInfo;
    public DimensionColumnInfo columnInfo;
    public n<Dimension2> proxyState;

    /**
     * Takes effect only once; later calls return early. It casts context.c to DimensionColumnInfo,
     * so the context must hold that type.
     */
    @Override
    public void v() {
        if (proxyState != null) {
            return;
        }
        final a.c_2 context = a.i.get();
        this.columnInfo = (DimensionColumnInfo) context.c;
        this.proxyState = new n<>(this);
        proxyState.d = context.a;
        proxyState.c = context.b;
        proxyState.e = context.d;
        proxyState.f = context.e;
    }

    static {
        long[] persistedPropertyInitFlags = new long[1];
        long[] persistedLinkInitFlags = new long[0];
        // Passed false, like value in AccountRealmProxy, and setJson accepts null to match.
        persistedPropertyInitFlags[0] = Property.nativeCreatePersistedProperty("json", Property.a(RealmFieldType.STRING, false), false, false);
        final OsObjectSchemaInfo objectSchemaInfo = new OsObjectSchemaInfo("Dimension", null);
        OsObjectSchemaInfo.nativeAddProperties(objectSchemaInfo.b, persistedPropertyInitFlags, persistedLinkInitFlags);
        schemaInfo = objectSchemaInfo;
    }

    public DimensionRealmProxy() {
        proxyState.b();
    }

    @Override
    public String getJson() {
        proxyState.d.b();
        return proxyState.c.l(columnInfo.jsonIndex);
    }

    /**
     * Null is written through k or F rather than rejected. When proxyState.b holds but
     * proxyState.e does not, nothing is written.
     */
    @Override
    public void setJson(String value) {
        n<Dimension2> realmProxy = proxyState;
        if (realmProxy.b) {
            if (!realmProxy.e) {
                return;
            }
            final p realmObject = proxyState.c;
            if (value == null) {
                realmObject.y().k(columnInfo.jsonIndex, realmObject.Q(), true);
            } else {
                realmObject.y().l(columnInfo.jsonIndex, realmObject.Q(), value, true);
            }
            return;
        }
        realmProxy.d.b();
        if (value == null) {
            proxyState.c.F(columnInfo.jsonIndex);
        } else {
            proxyState.c.i(columnInfo.jsonIndex, value);
        }
    }

    @Override
    public n<?> f() {
        return proxyState;
    }

    /**
     * Prints "null" for a missing json value, and "Invalid object" when w.x(this) is false.
     */
    @Override
    public String toString() {
        if (!w.x(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Dimension = proxy[");
        stringBuilder.append("{json:");
        stringBuilder.append(getJson() != null ? getJson() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hash built from realm path, table name and row index, matching what equals compares.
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
        if (DimensionRealmProxy.class != obj.getClass()) {
            return false;
        }

        DimensionRealmProxy aDimension = (DimensionRealmProxy) obj;

        String path = proxyState.d.c.c;
        String otherPath = aDimension.proxyState.d.c.c;
        if (path != null ? !path.equals(otherPath) : otherPath != null)
            return false;

        String tableName = proxyState.c.y().g();
        String otherTableName = aDimension.proxyState.c.y().g();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null)
            return false;

        if (proxyState.c.Q() != aDimension.proxyState.c.Q()) {
            return false;
        }

        return true;
    }

    /**
     * super(1) matches the single json index. The copy method must keep jsonIndex and
     * maxColumnIndex in step with the constructor.
     */
    public static final class DimensionColumnInfo extends c_2 {
        public long jsonIndex;
        public long maxColumnIndex;

        public DimensionColumnInfo(OsSchemaInfo sharedRealmSchema) {
            super(1);
            OsObjectSchemaInfo realmObjectSchema = sharedRealmSchema.a("Dimension");
            this.jsonIndex = a("json", "json", realmObjectSchema);
            this.maxColumnIndex = realmObjectSchema.a();
        }

        @Override
        public final void b(c_2 columnInfoBase, c_2 columnInfoBase2) {
            final DimensionColumnInfo columnInfo = (DimensionColumnInfo) columnInfoBase;
            final DimensionColumnInfo columnInfo2 = (DimensionColumnInfo) columnInfoBase2;
            columnInfo2.jsonIndex = columnInfo.jsonIndex;
            columnInfo2.maxColumnIndex = columnInfo.maxColumnIndex;
        }
    }
}
