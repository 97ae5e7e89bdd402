/*
 * Backs a UserAccount with one row of the AccountDetails table, whose ten columns the static
 * initializer declares. AccountDetailsColumnInfo turns each column name into an index in the
 * opened realm. Every getter and setter then goes through the row held by proxyState at that
 * index. Setters take one of two paths: while the object is under construction they write through
 * the row's table, and only when default values are accepted; afterwards they check the realm and
 * write the row itself. toString, hashCode and equals also read proxyState, and they identify an
 * object by realm path, table name and row index, never by field values.
 */
package app.model2;

import app.model.UserAccount;
import io.realm.BaseRealm;
import io.realm.ProxyState;
import io.realm.RealmFieldType;
import io.realm.RealmObject;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

/**
 * Proxy for UserAccount stored under the "AccountDetails" table. Every accessor reads or writes
 * through proxyState and columnInfo, so realm$injectObjectContext() must run before any accessor.
 */
public class AccountDetailsRealmProxy extends UserAccount
        implements RealmObjectProxy, AccountDetailsInterface {

    /**
     * Schema of the AccountDetails table, built once in the static initializer below and shared by
     * every instance.
     */
    public static final OsObjectSchemaInfo schemaInfo;
    /**
     * Column indexes used by every accessor; assigned only in realm$injectObjectContext(), from
     * the context's columnInfo.
     */
    public AccountDetailsColumnInfo columnInfo;
    /**
     * Carries the realm, row, acceptDefaultValue flag and excluded fields. It is null until
     * injection, and the null test in realm$injectObjectContext() is what makes injection run only
     * once.
     */
    public ProxyState<UserAccount> proxyState;

    /**
     * Fills columnInfo and proxyState from BaseRealm.objectContext only once. A second call returns early, so
     * the context values in effect at the first call are the ones kept.
     */
    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        // Whoever creates the proxy must fill this context with the realm, row and column info
        // beforehand, as AccountRealmProxy.copyOrUpdate does for its own type; nothing here checks
        // the values.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast throws ClassCastException unless the context holds an AccountDetailsColumnInfo,
        // so the context must be prepared for this table.
        this.columnInfo = (AccountDetailsColumnInfo) context.columnInfo;
        this.proxyState = new ProxyState<>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        proxyState.excludeFields = context.excludeFields;
    }

    static {
        // The builder is sized for ten persisted properties and zero computed ones, matching the
        // ten addPersistedProperty calls below.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("AccountDetails", 10, 0);
        // The three flags after the type are primary key, indexed and required. The five string
        // columns pass required false so they may hold null, which the setters' setNull path
        // depends on. expires and the four booleans pass true, so they are required.
        builder.addPersistedProperty("firstname", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("lastname", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("email", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("expires", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("type", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("company", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("simpleMode", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("useDimensions", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("explicitVat", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("placeOfPurchase", RealmFieldType.BOOLEAN, false, false, true);
        schemaInfo = builder.build();
    }

    public AccountDetailsRealmProxy() {
        // Clears the construction flag, so every later setter call checks the realm and writes the
        // row directly. proxyState must already be set when this body runs, or this call throws
        // NullPointerException.
        proxyState.setConstructionFinished();
    }

    /**
     * In every getter here, proxyState.realm.checkIfValid() runs before the column read; new accessors should
     * keep that order.
     */
    @Override
    public String getFirstname() {
        this.proxyState.realm.checkIfValid();
        // The column is nullable, so this returns null when no first name is stored.
        return this.proxyState.row.getString(this.columnInfo.firstnameIndex);
    }

    /**
     * All string setters share this pattern. When proxyState.underConstruction holds, the write goes
     * through the table at row getIndex(), but only if proxyState.acceptDefaultValue also holds;
     * otherwise it is silently dropped. When it does not hold, proxyState.realm.checkIfValid() runs
     * first and the row is written directly. A null value takes the separate setNull call, so these
     * columns accept null.
     */
    @Override
    public void setFirstName(String str) {
        ProxyState<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.underConstruction) {
            if (realmProxy.acceptDefaultValue) {
                Row realmObject = this.proxyState.row;
                if (str == null) {
                    // The row is addressed through its table by getIndex(), and the final true
                    // marks the write as a default value.
                    realmObject.getTable().setNull(this.columnInfo.firstnameIndex, realmObject.getIndex(), true);
                } else {
                    realmObject.getTable().setString(this.columnInfo.firstnameIndex, realmObject.getIndex(), str, true);
                }
            }
        } else {
            // The realm check comes before the null test, so on an invalid realm even a null
            // argument fails here first.
            realmProxy.realm.checkIfValid();
            if (str == null) {
                this.proxyState.row.setNull(this.columnInfo.firstnameIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.firstnameIndex, str);
            }
        }
    }

    @Override
    public String getLastname() {
        // Like getFirstname, this can return null, because lastname is a nullable column.
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.lastnameIndex);
    }

    /**
     * Same two-path pattern as setFirstName. Example: setLastName(null) on a finished object runs
     * checkIfValid, then row.setNull(lastnameIndex), which leaves the column null.
     */
    @Override
    public void setLastName(String str) {
        ProxyState<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.underConstruction) {
            if (realmProxy.acceptDefaultValue) {
                Row realmObject = this.proxyState.row;
                if (str == null) {
                    realmObject.getTable().setNull(this.columnInfo.lastnameIndex, realmObject.getIndex(), true);
                } else {
                    realmObject.getTable().setString(this.columnInfo.lastnameIndex, realmObject.getIndex(), str, true);
                }
            }
        } else {
            realmProxy.realm.checkIfValid();
            if (str == null) {
                this.proxyState.row.setNull(this.columnInfo.lastnameIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.lastnameIndex, str);
            }
        }
    }

    @Override
    public String getEmail() {
        // Returns the stored email or null; neither this getter nor setEmail checks the format.
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.emailIndex);
    }

    /**
     * Follows the setFirstName pattern for the email column, storing the string exactly as given.
     */
    @Override
    public void setEmail(String str) {
        ProxyState<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.underConstruction) {
            if (realmProxy.acceptDefaultValue) {
                Row realmObject = this.proxyState.row;
                if (str == null) {
                    realmObject.getTable().setNull(this.columnInfo.emailIndex, realmObject.getIndex(), true);
                } else {
                    realmObject.getTable().setString(this.columnInfo.emailIndex, realmObject.getIndex(), str, true);
                }
            }
        } else {
            realmProxy.realm.checkIfValid();
            if (str == null) {
                this.proxyState.row.setNull(this.columnInfo.emailIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.emailIndex, str);
            }
        }
    }

    @Override
    public int getExpires() {
        this.proxyState.realm.checkIfValid();
        // The column is read as a long and cast to int, which keeps only the low 32 bits: a stored
        // 4294967297 reads back as 1.
        return (int) this.proxyState.row.getLong(this.columnInfo.expiresIndex);
    }

    @Override
    public void setExpires(int i) {
        // There is no null path here, since expires is a required column and the parameter is a
        // primitive int.
        ProxyState<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.underConstruction) {
            if (realmProxy.acceptDefaultValue) {
                Row realmObject = this.proxyState.row;
                // The int widens to long without loss, so a value written here reads back
                // unchanged through getExpires().
                realmObject.getTable().setLong(this.columnInfo.expiresIndex, realmObject.getIndex(), (long) i, true);
            }
        } else {
            realmProxy.realm.checkIfValid();
            this.proxyState.row.setLong(this.columnInfo.expiresIndex, (long) i);
        }
    }

    @Override
    public String getType() {
        // Returns the type string or null; this class enforces no set of allowed values.
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.typeIndex);
    }

    /**
     * Same pattern as setFirstName, for the type column.
     */
    @Override
    public void setType(String str) {
        ProxyState<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.underConstruction) {
            if (realmProxy.acceptDefaultValue) {
                Row realmObject = this.proxyState.row;
                if (str == null) {
                    realmObject.getTable().setNull(this.columnInfo.typeIndex, realmObject.getIndex(), true);
                } else {
                    realmObject.getTable().setString(this.columnInfo.typeIndex, realmObject.getIndex(), str, true);
                }
            }
        } else {
            realmProxy.realm.checkIfValid();
            if (str == null) {
                this.proxyState.row.setNull(this.columnInfo.typeIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.typeIndex, str);
            }
        }
    }

    @Override
    public String getCompany() {
        this.proxyState.realm.checkIfValid();
        // Returns the company string, or null when this nullable column is unset.
        return this.proxyState.row.getString(this.columnInfo.companyIndex);
    }

    /**
     * Same pattern as setFirstName, for the company column.
     */
    @Override
    public void setCompany(String str) {
        ProxyState<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.underConstruction) {
            if (realmProxy.acceptDefaultValue) {
                Row realmObject = this.proxyState.row;
                if (str == null) {
                    realmObject.getTable().setNull(this.columnInfo.companyIndex, realmObject.getIndex(), true);
                } else {
                    realmObject.getTable().setString(this.columnInfo.companyIndex, realmObject.getIndex(), str, true);
                }
            }
        } else {
            realmProxy.realm.checkIfValid();
            if (str == null) {
                this.proxyState.row.setNull(this.columnInfo.companyIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.companyIndex, str);
            }
        }
    }

    @Override
    public boolean isSimpleMode() {
        this.proxyState.realm.checkIfValid();
        // getBoolean yields a primitive, which matches the required boolean column declared in the
        // schema.
        return this.proxyState.row.getBoolean(this.columnInfo.simpleModeIndex);
    }

    @Override
    public void setSimpleMode(boolean z) {
        // Boolean setters have no null branch. During construction without acceptDefaultValue the
        // value is dropped; otherwise it is written to the row.
        ProxyState<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.underConstruction) {
            if (realmProxy.acceptDefaultValue) {
                Row realmObject = this.proxyState.row;
                realmObject.getTable().setBoolean(this.columnInfo.simpleModeIndex, realmObject.getIndex(), z, true);
            }
        } else {
            realmProxy.realm.checkIfValid();
            this.proxyState.row.setBoolean(this.columnInfo.simpleModeIndex, z);
        }
    }

    @Override
    public boolean isUseDimensions() {
        // Reads the useDimensions flag from the injected row after the realm check.
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getBoolean(this.columnInfo.useDimensionsIndex);
    }

    @Override
    public void setUseDimensions(boolean z) {
        ProxyState<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.underConstruction) {
            if (realmProxy.acceptDefaultValue) {
                Row realmObject = this.proxyState.row;
                // Construction-time default write, addressed by table and row index like the other
                // setters.
                realmObject.getTable().setBoolean(this.columnInfo.useDimensionsIndex, realmObject.getIndex(), z, true);
            }
        } else {
            realmProxy.realm.checkIfValid();
            this.proxyState.row.setBoolean(this.columnInfo.useDimensionsIndex, z);
        }
    }

    @Override
    public boolean isExplicitVat() {
        this.proxyState.realm.checkIfValid();
        // Reads the explicitVat flag from the injected row after the realm check.
        return this.proxyState.row.getBoolean(this.columnInfo.explicitVatIndex);
    }

    /**
     * Same pattern as setSimpleMode, for the explicitVat column.
     */
    @Override
    public void setExplicitVat(boolean z) {
        ProxyState<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.underConstruction) {
            if (realmProxy.acceptDefaultValue) {
                Row realmObject = this.proxyState.row;
                realmObject.getTable().setBoolean(this.columnInfo.explicitVatIndex, realmObject.getIndex(), z, true);
            }
        } else {
            realmProxy.realm.checkIfValid();
            this.proxyState.row.setBoolean(this.columnInfo.explicitVatIndex, z);
        }
    }

    @Override
    public boolean isPlaceOfPurchase() {
        this.proxyState.realm.checkIfValid();
        // Reads the placeOfPurchase flag from the injected row after the realm check.
        return this.proxyState.row.getBoolean(this.columnInfo.placeOfPurchaseIndex);
    }

    /**
     * Same pattern as setSimpleMode, for the placeOfPurchase column.
     */
    @Override
    public void setPlaceOfPurchase(boolean z) {
        ProxyState<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.underConstruction) {
            if (realmProxy.acceptDefaultValue) {
                Row realmObject = this.proxyState.row;
                realmObject.getTable().setBoolean(this.columnInfo.placeOfPurchaseIndex, realmObject.getIndex(), z, true);
            }
        } else {
            realmProxy.realm.checkIfValid();
            this.proxyState.row.setBoolean(this.columnInfo.placeOfPurchaseIndex, z);
        }
    }

    /**
     * Returns the proxyState that realm$injectObjectContext() created; it is null until then.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    /**
     * Holds one column index per AccountDetails property, resolved by name in the opened realm's
     * schema, so the accessors work with numbers rather than names.
     */
    public static final class AccountDetailsColumnInfo extends ColumnInfo {
        public long companyIndex;
        public long emailIndex;
        public long explicitVatIndex;
        public long expiresIndex;
        public long firstnameIndex;
        public long maxColumnIndex;
        public long lastnameIndex;
        public long placeOfPurchaseIndex;
        public long simpleModeIndex;
        public long typeIndex;
        public long useDimensionsIndex;

        public AccountDetailsColumnInfo(OsSchemaInfo sharedRealmSchema) {
            // Reserves room for ten columns, one per addColumnDetails call below.
            super(10);
            OsObjectSchemaInfo realmObjectSchema = sharedRealmSchema.getObjectSchemaInfo("AccountDetails");
            // Both name arguments are equal here, so the Java field name and the stored column
            // name are the same. The return value is that column's index.
            this.firstnameIndex = addColumnDetails("firstname", "firstname", realmObjectSchema);
            this.lastnameIndex = addColumnDetails("lastname", "lastname", realmObjectSchema);
            this.emailIndex = addColumnDetails("email", "email", realmObjectSchema);
            this.expiresIndex = addColumnDetails("expires", "expires", realmObjectSchema);
            this.typeIndex = addColumnDetails("type", "type", realmObjectSchema);
            this.companyIndex = addColumnDetails("company", "company", realmObjectSchema);
            this.simpleModeIndex = addColumnDetails("simpleMode", "simpleMode", realmObjectSchema);
            this.useDimensionsIndex = addColumnDetails("useDimensions", "useDimensions", realmObjectSchema);
            this.explicitVatIndex = addColumnDetails("explicitVat", "explicitVat", realmObjectSchema);
            this.placeOfPurchaseIndex = addColumnDetails("placeOfPurchase", "placeOfPurchase", realmObjectSchema);
            // Read after every column is added; copy() carries it along with the other indexes.
            this.maxColumnIndex = realmObjectSchema.getMaxColumnIndex();
        }

        @Override
        public final void copy(ColumnInfo columnInfoBase, ColumnInfo columnInfoBase2) {
            AccountDetailsColumnInfo columnInfo = (AccountDetailsColumnInfo) columnInfoBase;
            AccountDetailsColumnInfo columnInfo2 = (AccountDetailsColumnInfo) columnInfoBase2;
            columnInfo2.firstnameIndex = columnInfo.firstnameIndex;
            columnInfo2.lastnameIndex = columnInfo.lastnameIndex;
            columnInfo2.emailIndex = columnInfo.emailIndex;
            columnInfo2.expiresIndex = columnInfo.expiresIndex;
            columnInfo2.typeIndex = columnInfo.typeIndex;
            columnInfo2.companyIndex = columnInfo.companyIndex;
            columnInfo2.simpleModeIndex = columnInfo.simpleModeIndex;
            columnInfo2.useDimensionsIndex = columnInfo.useDimensionsIndex;
            columnInfo2.explicitVatIndex = columnInfo.explicitVatIndex;
            columnInfo2.placeOfPurchaseIndex = columnInfo.placeOfPurchaseIndex;
            columnInfo2.maxColumnIndex = columnInfo.maxColumnIndex;
        }
    }

    /**
     * Returns "Invalid object" without reading any column when RealmObject.isValid(this) is false. Null strings
     * print as "null", and each string getter runs twice: once for the check and once for the
     * value.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // With every string unset, the output begins "AccountDetails =
        // proxy[{firstname:null},{lastname:null}," and ends with "]".
        StringBuilder stringBuilder = new StringBuilder("AccountDetails = proxy[");
        stringBuilder.append("{firstname:");
        stringBuilder.append(getFirstname() != null ? getFirstname() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastname:");
        stringBuilder.append(getLastname() != null ? getLastname() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{email:");
        stringBuilder.append(getEmail() != null ? getEmail() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{expires:");
        // expires and the four booleans are appended directly, because their getters return
        // primitives that cannot be null.
        stringBuilder.append(getExpires());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(getType() != null ? getType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{company:");
        stringBuilder.append(getCompany() != null ? getCompany() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{simpleMode:");
        stringBuilder.append(isSimpleMode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{useDimensions:");
        stringBuilder.append(isUseDimensions());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{explicitVat:");
        stringBuilder.append(isExplicitVat());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{placeOfPurchase:");
        stringBuilder.append(isPlaceOfPurchase());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Reads the same three values that equals() compares, so two proxies that are equal always
        // get the same hash.
        String realmName = this.proxyState.realm.configuration.canonicalPath;
        String tableName = this.proxyState.row.getTable().getName();
        long index = this.proxyState.row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR of the index's high and low 32 bits folds the long into an int; for index 5 this
        // term adds 5.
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
        // Requires the exact proxy class, so a plain UserAccount or a subclass never equals this
        // proxy, even for the same row.
        if (AccountDetailsRealmProxy.class != obj.getClass()) {
            return false;
        }
        AccountDetailsRealmProxy aProxy = (AccountDetailsRealmProxy) obj;

        String path = this.proxyState.realm.configuration.canonicalPath;
        String otherPath = aProxy.proxyState.realm.configuration.canonicalPath;
        // Null-safe comparison: two null paths count as equal, but one null path and one non-null
        // path do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = this.proxyState.row.getTable().getName();
        String otherTableName = aProxy.proxyState.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Rows match only when their indexes are equal, checked after realm path and table name
        // already match.
        if (this.proxyState.row.getIndex() != aProxy.proxyState.row.getIndex()) {
            return false;
        }

        return true;
    }
}
