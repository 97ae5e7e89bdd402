package app.model2;

import app.model.Option;

/**
 * Getters for the fields of a stored Receipt: title, option, code, category and note.
 */
public interface ReceiptRealmProxyInterface {
    String getTitle();

    /**
     * Option is the model type from app.model, not a Java Optional.
     */
    Option getOption();

    String getCode();

    String getCategory();

    String getNote();
}
