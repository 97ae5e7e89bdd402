/* Stand-in for a Realm internal that the generated proxies in app/model2 compile against; the in-memory store does not use it. */
package h.a.q0;

import io.realm.internal.Table;

/** A row of a table. */
public interface p {
    String l(long column);
    long k(long column);
    boolean U(long column);
    void i(long column, String value);
    void F(long column);
    void q(long column, long value);
    void H(long column, boolean value);
    Table y();
    long Q();
}
