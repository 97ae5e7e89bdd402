/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm.internal;

import h.a.q0.h_2;

public class OsSharedRealm {
    public h_2 context;

    public long getNativePtr() {
        return 0;
    }
}
