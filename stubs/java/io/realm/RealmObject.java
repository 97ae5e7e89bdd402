/* Stand-in for Realm's base class of stored models. */
package io.realm;

public abstract class RealmObject implements RealmModel {
    /**
     * Only null counts as invalid here; Realm also rejects deleted objects and those of a closed
     * realm.
     */
    public static boolean isValid(RealmModel object) {
        return object != null;
    }
}
