package app.model2;

import app.model2.a;
import app.model2.a0;
import h.a.q0.b;

/**
 * Passes the given row context through to a0; AppMediator passes null instead.
 */
public class AppMediatorWithContext extends a0 {

    public AppMediatorWithContext(a realm, b rowContext) {
        super(realm, rowContext);
    }
}
