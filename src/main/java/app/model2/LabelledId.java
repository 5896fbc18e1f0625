/*
 * Pairs a text label with a nullable Long identifier on top of BaseEntity, with no behaviour of
 * its own.
 */
package app.model2;

import app.model.BaseEntity;

public class LabelledId extends BaseEntity {
    public String label;
    public Long identifier;
}
