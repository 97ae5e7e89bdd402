/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package io.realm.internal.objectstore;

public class OsObjectBuilder {
    public static long nativeCreateBuilder(long size) { return 0; }
    public static void nativeAddNull(long builder, long column) { }
    public static void nativeAddString(long builder, long column, String value) { }
    public static void nativeAddInteger(long builder, long column, long value) { }
    public static long nativeCreateOrUpdate(long realm, long table, long builder, boolean update, boolean ignoreSame) { return 0; }
    public static void nativeDestroyBuilder(long builder) { }
}
