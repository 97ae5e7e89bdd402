package app.model;

import app.model2.AccountInterface;
import io.realm.internal.RealmObjectProxy;

import io.realm.RealmObject;

public class Option extends RealmObject implements AccountInterface {
    public int id;

    public String name;
    public String type;
    public String value;

    /**
     * This constructor casts without checking, so it only works when the object is an instance of
     * RealmObjectProxy.
     */
    public Option() {
        // let a Realm proxy subclass initialise itself
        ((RealmObjectProxy) this).realm$injectObjectContext();
    }

    /**
     * Stores an option under a type string; the sync code uses "classification" and
     * "paymentMethod".
     */
    public Option(String name, String value, String type) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setName(name);
        setValue(value);
        setType(type);
    }

    public void setName(String name) { this.name = name; }

    public void setType(String type) { this.type = type; }

    public void setValue(String value) { this.value = value; }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getCategoryId() {
        return id;
    }

    @Override
    public String getValue() {
        return value;
    }

}
