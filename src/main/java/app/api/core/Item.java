package app.api.core;

/**
 * One named item of a described type.
 */
public interface Item {
}
