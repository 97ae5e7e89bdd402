/*
 * Declares read accessors for an account's names, email, type, company, expiry and feature flags.
 */
package app.model2;

public interface AccountDetailsInterface {
    String getType();

    boolean isPlaceOfPurchase();

    String getCompany();

    String getFirstname();

    String getEmail();

    boolean isUseDimensions();

    boolean isExplicitVat();

    boolean isSimpleMode();

    int getExpires();

    String getLastname();
}
