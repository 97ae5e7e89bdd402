/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm;

import io.realm.internal.Row;

import java.util.List;

/** The state of one proxy: its realm, row and flags. */
public class ProxyState<E> {
    public final E model;
    public boolean underConstruction;
    public Row row;
    public BaseRealm realm;
    public boolean acceptDefaultValue;
    public List<String> excludeFields;

    public ProxyState(E model) {
        this.model = model;
    }

    /**
     * Leaves underConstruction set here; Realm clears it at this call.
     */
    public void setConstructionFinished() {
    }
}
