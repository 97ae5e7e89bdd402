/*
 * Describes a Java class by its items and links to a parent descriptor.
 */
package app.descriptor;

import app.api.core.Item;

public interface TypeDescriptor {

    Class<?> getType();

    Item[] getItems();

    TypeDescriptor getParent();

}
