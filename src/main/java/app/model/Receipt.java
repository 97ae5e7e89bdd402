package app.model;

import h.a.p0;
import io.realm.internal.RealmObjectProxy;

import io.realm.RealmObject;

/**
 * Every field starts as null; this class has no setters, so values only arrive through direct
 * field access.
 */
public class Receipt extends RealmObject implements p0 {
    public String title;
    public String code;
    public String note;
    public String category;
    public Option option;

    public Receipt() {
        // let a Realm proxy subclass initialise itself
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String t() {
        return title;
    }

    @Override
    public Option r() {
        return option;
    }

    @Override
    public String g() {
        return code;
    }

    @Override
    public String m() {
        return category;
    }

    @Override
    public String n() {
        return note;
    }

}
