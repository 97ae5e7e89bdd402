/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

/** A generated proxy: realm$injectObjectContext() binds it to its row. */
public interface RealmObjectProxy extends RealmModel {
    void realm$injectObjectContext();

    ProxyState<?> realmGet$proxyState();
}
