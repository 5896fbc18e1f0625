/*
 * Serializable status with a numeric id and a name that defaults to empty.
 */
package app.model2;

import java.io.Serializable;

public final class AssetStatus implements Serializable {
    public long id;
    public String name = "";
}
