/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package app.model2;

public class w {
    public static boolean x(Object object) {
        return object != null;
    }
}
