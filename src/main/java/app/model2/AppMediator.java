package app.model2;

import app.model2.a;
import app.model2.a0;

/**
 * Builds a0 with a null second argument, unlike AppMediatorWithContext.
 */
public class AppMediator extends a0 {

    public AppMediator(a realm) {
        super(realm, null);
    }
}
