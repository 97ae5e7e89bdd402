/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package app.model2;

import h.a.q0.p;

import java.util.List;

/** The state of one proxy: its realm, row and flags. */
public class n<E> {
    public final E a;
    public boolean b;
    public p c;
    public a d;
    public boolean e;
    public List<String> f;

    public n(E model) {
        this.a = model;
    }

    public void b() {
    }
}
