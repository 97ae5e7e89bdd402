/*
 * Realm-stored account profile: name, email, type, expiry, company and four feature flags, read
 * back through the AccountDetailsInterface getters. Both constructors inject the proxy context
 * only when the instance is a RealmObjectProxy and then fill every field through the setters. The
 * no-argument form gives empty strings, an expiry of -1 and all flags false. AccountSync builds
 * one from the getAccountDetails reply with the full constructor and stores it as the only account
 * row.
 */
package app.model;

import app.model2.AccountDetailsInterface;
import io.realm.internal.RealmObjectProxy;

import io.realm.RealmObject;

public class UserAccount extends RealmObject implements AccountDetailsInterface {
    public String firstName;
    public String lastName;
    public String email;
    public String type;
    /**
     * -1 marks that no expiry is known. The no-argument constructor sets it, and AccountSync
     * stores -1 when the server sends expires as JSON null.
     */
    public int expires;
    public String company;

    public boolean simpleMode;
    public boolean explicitVat;
    public boolean useDimensions;
    public boolean placeOfPurchase;

    /**
     * The defaults go through the setters, so a fresh account never holds null strings.
     */
    public UserAccount() {
        // let a Realm proxy subclass initialise itself
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setFirstName("");
        setLastName("");
        setEmail("");
        setExpires(-1);
        setType("");
        setCompany("");

        setSimpleMode(false);
        setUseDimensions(false);
        setExplicitVat(false);
        setPlaceOfPurchase(false);
    }

    /**
     * The parameter order puts useDimensions before explicitVat, unlike the field order. Both are
     * booleans, so a swapped argument still compiles; AccountSync passes them in this parameter
     * order.
     */
    public UserAccount(String firstName,
                       String lastName,
                       String email,
                       int expires,
                       String type,
                       String company,
                       boolean simpleMode,
                       boolean useDimensions,
                       boolean explicitVat,
                       boolean placeOfPurchase) {
        // A plain new object is not a proxy, so the check skips injection for objects built before
        // insertOrUpdate copies them into Realm.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setFirstName(firstName);
        setLastName(lastName);
        setEmail(email);
        setExpires(expires);
        setType(type);
        setCompany(company);

        setSimpleMode(simpleMode);
        setUseDimensions(useDimensions);
        setExplicitVat(explicitVat);
        setPlaceOfPurchase(placeOfPurchase);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    public void setUseDimensions(boolean useDimensions) {
        this.useDimensions = useDimensions;
    }

    public void setExplicitVat(boolean explicitVat) {
        this.explicitVat = explicitVat;
    }

    public void setPlaceOfPurchase(boolean placeOfPurchase) {
        this.placeOfPurchase = placeOfPurchase;
    }

    @Override
    public String getFirstname() {
        return firstName;
    }

    @Override
    public String getLastname() {
        return lastName;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public int getExpires() {
        return expires;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getCompany() {
        return company;
    }

    @Override
    public boolean isSimpleMode() {
        return simpleMode;
    }

    @Override
    public boolean isUseDimensions() {
        return useDimensions;
    }

    @Override
    public boolean isExplicitVat() {
        return explicitVat;
    }

    @Override
    public boolean isPlaceOfPurchase() {
        return placeOfPurchase;
    }

}
