package app.model2;

import java.io.Serializable;

/**
 * Serializable pair of an Asset and an AssetTypeCatalog; both fields are public and may be
 * reassigned.
 */
public final class ConditionPair implements Serializable {

    public Asset left;

    public AssetTypeCatalog right;

    public ConditionPair(Asset left, AssetTypeCatalog right) {
        this.left = left;
        this.right = right;
    }
}
