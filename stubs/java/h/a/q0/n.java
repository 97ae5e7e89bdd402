/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package h.a.q0;

/** A generated proxy: v() binds it to its row, f() gives its state. */
public interface n {
    void v();

    app.model2.n<?> f();
}
