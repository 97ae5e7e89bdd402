/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package app.model2;

import h.a.q0.p;

import java.util.List;

/** A Realm instance as the proxies see it. */
public class a {
    public static final ThreadLocal<c_2> i = ThreadLocal.withInitial(c_2::new);
    public long b_3;
    public Configuration c = new Configuration();
    public a0 j;

    public void b() {
    }

    public static class Configuration {
        public String c;
    }

    /** The row a proxy is being created for. */
    public static class c_2 {
        public a a;
        public p b;
        public h.a.q0.c_2 c;
        public boolean d;
        public List<String> e;

        public void a() {
            a = null;
            b = null;
            c = null;
            d = false;
            e = null;
        }
    }
}
