package app.model2;

import app.model.UserAccount;
import app.model2.a;
import app.model2.n;
import app.model2.w;
import h.a.q0.c_2;
import h.a.q0.p;
import io.realm.RealmFieldType;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

/**
 * Proxy for UserAccount stored under the "AccountDetails" table. Every accessor reads or writes
 * through proxyState and columnInfo, so v() must have run before any getter or setter is used.
 */
public class AccountDetailsRealmProxy extends UserAccount
        implements h.a.q0.n, AccountDetailsInterface {

    public static final OsObjectSchemaInfo schemaInfo;
    public AccountDetailsColumnInfo columnInfo;
    public n<UserAccount> proxyState;

    /**
     * Fills columnInfo and proxyState from a.i.get() only once. A second call returns early, so
     * the context values in effect at the first call are the ones kept.
     */
    @Override
    public void v() {
        if (proxyState != null) {
            return;
        }
        final a.c_2 context = a.i.get();
        // The cast assumes the context holds an AccountDetailsColumnInfo; any other column info
        // type throws ClassCastException here.
        this.columnInfo = (AccountDetailsColumnInfo) context.c;
        this.proxyState = new n<>(this);
        proxyState.d = context.a;
        proxyState.c = context.b;
        proxyState.e = context.d;
        proxyState.f = context.e;
    }

    static {
        // The count of 10 must equal the number of fields added below. The name must stay
        // "AccountDetails" to match the lookup in AccountDetailsColumnInfo.
        final OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("AccountDetails", 10, 0);
        builder.a("firstname", RealmFieldType.STRING, false, false, false);
        builder.a("lastname", RealmFieldType.STRING, false, false, false);
        builder.a("email", RealmFieldType.STRING, false, false, false);
        // The last flag is true for the integer and boolean fields and false for every string
        // field. New fields should follow the same split.
        builder.a("expires", RealmFieldType.INTEGER, false, false, true);
        builder.a("type", RealmFieldType.STRING, false, false, false);
        builder.a("company", RealmFieldType.STRING, false, false, false);
        builder.a("simpleMode", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("useDimensions", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("explicitVat", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("placeOfPurchase", RealmFieldType.BOOLEAN, false, false, true);
        schemaInfo = builder.b();
    }

    public AccountDetailsRealmProxy() {
        proxyState.b();
    }

    /**
     * In every getter here, proxyState.d.b() runs before the column read; new accessors should
     * keep that order.
     */
    @Override
    public String getFirstname() {
        this.proxyState.d.b();
        return this.proxyState.c.l(this.columnInfo.firstnameIndex);
    }

    /**
     * All string setters share this pattern. When proxyState.b holds, the write goes through the
     * table at row Q(), but only if proxyState.e also holds; otherwise it is silently dropped.
     * When proxyState.b does not hold, proxyState.d.b() runs first and the row is written
     * directly. A null value takes the separate k or F call, so these columns accept null.
     */
    @Override
    public void setFirstName(String str) {
        n<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.b) {
            if (realmProxy.e) {
                p realmObject = this.proxyState.c;
                if (str == null) {
                    realmObject.y().k(this.columnInfo.firstnameIndex, realmObject.Q(), true);
                } else {
                    realmObject.y().l(this.columnInfo.firstnameIndex, realmObject.Q(), str, true);
                }
            }
        } else {
            realmProxy.d.b();
            if (str == null) {
                this.proxyState.c.F(this.columnInfo.firstnameIndex);
            } else {
                this.proxyState.c.i(this.columnInfo.firstnameIndex, str);
            }
        }
    }

    @Override
    public String getLastname() {
        this.proxyState.d.b();
        return this.proxyState.c.l(this.columnInfo.lastnameIndex);
    }

    @Override
    public void setLastName(String str) {
        n<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.b) {
            if (realmProxy.e) {
                p realmObject = this.proxyState.c;
                if (str == null) {
                    realmObject.y().k(this.columnInfo.lastnameIndex, realmObject.Q(), true);
                } else {
                    realmObject.y().l(this.columnInfo.lastnameIndex, realmObject.Q(), str, true);
                }
            }
        } else {
            realmProxy.d.b();
            if (str == null) {
                this.proxyState.c.F(this.columnInfo.lastnameIndex);
            } else {
                this.proxyState.c.i(this.columnInfo.lastnameIndex, str);
            }
        }
    }

    @Override
    public String getEmail() {
        this.proxyState.d.b();
        return this.proxyState.c.l(this.columnInfo.emailIndex);
    }

    @Override
    public void setEmail(String str) {
        n<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.b) {
            if (realmProxy.e) {
                p realmObject = this.proxyState.c;
                if (str == null) {
                    realmObject.y().k(this.columnInfo.emailIndex, realmObject.Q(), true);
                } else {
                    realmObject.y().l(this.columnInfo.emailIndex, realmObject.Q(), str, true);
                }
            }
        } else {
            realmProxy.d.b();
            if (str == null) {
                this.proxyState.c.F(this.columnInfo.emailIndex);
            } else {
                this.proxyState.c.i(this.columnInfo.emailIndex, str);
            }
        }
    }

    /**
     * The stored value is read as a long and narrowed to int, keeping only the low 32 bits. A
     * stored 4294967297 comes back as 1.
     */
    @Override
    public int getExpires() {
        this.proxyState.d.b();
        return (int) this.proxyState.c.k(this.columnInfo.expiresIndex);
    }

    /**
     * The int is widened to long for storage, so any int round-trips unchanged through getExpires.
     */
    @Override
    public void setExpires(int i) {
        n<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.b) {
            if (realmProxy.e) {
                p realmObject = this.proxyState.c;
                realmObject.y().j(this.columnInfo.expiresIndex, realmObject.Q(), (long) i, true);
            }
        } else {
            realmProxy.d.b();
            this.proxyState.c.q(this.columnInfo.expiresIndex, (long) i);
        }
    }

    @Override
    public String getType() {
        this.proxyState.d.b();
        return this.proxyState.c.l(this.columnInfo.typeIndex);
    }

    @Override
    public void setType(String str) {
        n<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.b) {
            if (realmProxy.e) {
                p realmObject = this.proxyState.c;
                if (str == null) {
                    realmObject.y().k(this.columnInfo.typeIndex, realmObject.Q(), true);
                } else {
                    realmObject.y().l(this.columnInfo.typeIndex, realmObject.Q(), str, true);
                }
            }
        } else {
            realmProxy.d.b();
            if (str == null) {
                this.proxyState.c.F(this.columnInfo.typeIndex);
            } else {
                this.proxyState.c.i(this.columnInfo.typeIndex, str);
            }
        }
    }

    @Override
    public String getCompany() {
        this.proxyState.d.b();
        return this.proxyState.c.l(this.columnInfo.companyIndex);
    }

    @Override
    public void setCompany(String str) {
        n<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.b) {
            if (realmProxy.e) {
                p realmObject = this.proxyState.c;
                if (str == null) {
                    realmObject.y().k(this.columnInfo.companyIndex, realmObject.Q(), true);
                } else {
                    realmObject.y().l(this.columnInfo.companyIndex, realmObject.Q(), str, true);
                }
            }
        } else {
            realmProxy.d.b();
            if (str == null) {
                this.proxyState.c.F(this.columnInfo.companyIndex);
            } else {
                this.proxyState.c.i(this.columnInfo.companyIndex, str);
            }
        }
    }

    @Override
    public boolean isSimpleMode() {
        this.proxyState.d.b();
        return this.proxyState.c.U(this.columnInfo.simpleModeIndex);
    }

    /**
     * Boolean setters follow the string pattern but have no null case, because the parameter is
     * primitive.
     */
    @Override
    public void setSimpleMode(boolean z) {
        n<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.b) {
            if (realmProxy.e) {
                p realmObject = this.proxyState.c;
                realmObject.y().i(this.columnInfo.simpleModeIndex, realmObject.Q(), z, true);
            }
        } else {
            realmProxy.d.b();
            this.proxyState.c.H(this.columnInfo.simpleModeIndex, z);
        }
    }

    @Override
    public boolean isUseDimensions() {
        this.proxyState.d.b();
        return this.proxyState.c.U(this.columnInfo.useDimensionsIndex);
    }

    @Override
    public void setUseDimensions(boolean z) {
        n<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.b) {
            if (realmProxy.e) {
                p realmObject = this.proxyState.c;
                realmObject.y().i(this.columnInfo.useDimensionsIndex, realmObject.Q(), z, true);
            }
        } else {
            realmProxy.d.b();
            this.proxyState.c.H(this.columnInfo.useDimensionsIndex, z);
        }
    }

    @Override
    public boolean isExplicitVat() {
        this.proxyState.d.b();
        return this.proxyState.c.U(this.columnInfo.explicitVatIndex);
    }

    @Override
    public void setExplicitVat(boolean z) {
        n<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.b) {
            if (realmProxy.e) {
                p realmObject = this.proxyState.c;
                realmObject.y().i(this.columnInfo.explicitVatIndex, realmObject.Q(), z, true);
            }
        } else {
            realmProxy.d.b();
            this.proxyState.c.H(this.columnInfo.explicitVatIndex, z);
        }
    }

    @Override
    public boolean isPlaceOfPurchase() {
        this.proxyState.d.b();
        return this.proxyState.c.U(this.columnInfo.placeOfPurchaseIndex);
    }

    @Override
    public void setPlaceOfPurchase(boolean z) {
        n<UserAccount> realmProxy = this.proxyState;
        if (realmProxy.b) {
            if (realmProxy.e) {
                p realmObject = this.proxyState.c;
                realmObject.y().i(this.columnInfo.placeOfPurchaseIndex, realmObject.Q(), z, true);
            }
        } else {
            realmProxy.d.b();
            this.proxyState.c.H(this.columnInfo.placeOfPurchaseIndex, z);
        }
    }

    /**
     * Returns the proxyState that v() created; it is null until v() has run.
     */
    @Override
    public n<?> f() {
        return this.proxyState;
    }

    /**
     * Column indexes for the "AccountDetails" table, resolved by field name. The superclass is
     * given 10, the number of indexed fields.
     */
    public static final class AccountDetailsColumnInfo extends c_2 {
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

        /**
         * Each index is looked up by the same name used in the static schema block, so renaming a
         * field means changing both places.
         */
        public AccountDetailsColumnInfo(OsSchemaInfo sharedRealmSchema) {
            super(10);
            OsObjectSchemaInfo realmObjectSchema = sharedRealmSchema.a("AccountDetails");
            this.firstnameIndex = a("firstname", "firstname", realmObjectSchema);
            this.lastnameIndex = a("lastname", "lastname", realmObjectSchema);
            this.emailIndex = a("email", "email", realmObjectSchema);
            this.expiresIndex = a("expires", "expires", realmObjectSchema);
            this.typeIndex = a("type", "type", realmObjectSchema);
            this.companyIndex = a("company", "company", realmObjectSchema);
            this.simpleModeIndex = a("simpleMode", "simpleMode", realmObjectSchema);
            this.useDimensionsIndex = a("useDimensions", "useDimensions", realmObjectSchema);
            this.explicitVatIndex = a("explicitVat", "explicitVat", realmObjectSchema);
            this.placeOfPurchaseIndex = a("placeOfPurchase", "placeOfPurchase", realmObjectSchema);
            this.maxColumnIndex = realmObjectSchema.a();
        }

        /**
         * Copies every index from the first argument into the second. A new field left out here
         * keeps its old index in the target.
         */
        @Override
        public final void b(c_2 columnInfoBase, c_2 columnInfoBase2) {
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
     * Returns "Invalid object" without reading any column when w.x(this) is false. Null strings
     * print as "null", and each string getter runs twice: once for the check and once for the
     * value.
     */
    @Override
    public String toString() {
        if (!w.x(this)) {
            return "Invalid object";
        }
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

    /**
     * Combines realm path, table name and row index with the 17/31 scheme. These are the same
     * three values equals compares, so equal proxies hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = this.proxyState.d.c.c;
        String tableName = this.proxyState.c.y().g();
        long index = this.proxyState.c.Q();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits. Index 0x100000002 gives 0x100000003 before the cast
        // and 3 after it.
        result = 31 * result + (int) (index ^ (index >>> 32));
        return result;
    }

    /**
     * Equal only for the exact same class with the same realm path, table name and row index. A
     * subclass instance never compares equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (AccountDetailsRealmProxy.class != obj.getClass()) {
            return false;
        }
        AccountDetailsRealmProxy aProxy = (AccountDetailsRealmProxy) obj;

        String path = this.proxyState.d.c.c;
        String otherPath = aProxy.proxyState.d.c.c;
        // A null path on both sides counts as a match; a null on one side only does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = this.proxyState.c.y().g();
        String otherTableName = aProxy.proxyState.c.y().g();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (this.proxyState.c.Q() != aProxy.proxyState.c.Q()) {
            return false;
        }

        return true;
    }
}
