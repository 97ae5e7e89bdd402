/*
 * Realm-stored receipt with title, code, note and category text plus a linked Option. The
 * constructor injects the proxy context only when the instance really is a RealmObjectProxy, and
 * each getter simply returns its field to satisfy ReceiptRealmProxyInterface.
 */
package app.model;

import app.model2.ReceiptRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import io.realm.RealmObject;

public class Receipt extends RealmObject implements ReceiptRealmProxyInterface {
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
    public String getTitle() {
        return title;
    }

    @Override
    public Option getOption() {
        return option;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getNote() {
        return note;
    }

}
