/*
 * Declares a final BaseEntity subtype that adds no fields or methods.
 */
package app.model2;

import app.model.BaseEntity;

public final class PlaceholderRecord extends BaseEntity {
}
