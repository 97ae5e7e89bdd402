/*
 * Declares read accessors for an option's name, type, category id and value.
 */
package app.model2;

public interface AccountInterface {
    String getName();

    String getType();

    int getCategoryId();

    String getValue();
}
