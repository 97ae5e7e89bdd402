/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm.internal;

public class OsSharedRealm {
    public NativeContext context;

    public long getNativePtr() {
        return 0;
    }
}
