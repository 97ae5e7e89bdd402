package app.model2;

/**
 * Getter matching the single column of the "Dimension" table; no setters are declared.
 */
public interface DimensionRealmProxyInterface {
    /**
     * The stored JSON text of one dimension; only readable through this interface.
     */
    String getJson();
}
