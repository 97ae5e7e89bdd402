/*
 * Names an update option; copyOrUpdate receives these in its updatePolicy set.
 */
package app.model2;

public enum UpdatePolicy {

    CHECK_SAME_VALUES_BEFORE_SET
}
