package app.model;

import app.model2.DimensionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import io.realm.RealmObject;

/**
 * Each row keeps a single server dimension object as its raw JSON text.
 */
public class Dimension2 extends RealmObject implements DimensionRealmProxyInterface {
    public String json;

    /**
     * The cast has no check, so this only works on an instance of RealmObjectProxy.
     */
    public Dimension2() {
        // let a Realm proxy subclass initialise itself
        ((RealmObjectProxy) this).realm$injectObjectContext();
    }

    public Dimension2(String json) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setJson(json);
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    public String getJson() {
        return json;
    }

}
