package app.model2;

import app.model.Asset;
import java.io.Serializable;
import java.util.List;

/**
 * Serializable sync delta: assets added and removed, with boxed since and until times that may be
 * null.
 */
public class SyncState implements Serializable {

    public List<Asset> added;

    public List<Asset> removed;

    public Long untilTime;

    public Long sinceTime;
}
