package api;

import android.os.Looper;

import java.util.Collections;
import java.util.WeakHashMap;

@Deprecated
public abstract class AnyClient {
	// The created set is not kept
	static {
		Collections.newSetFromMap(new WeakHashMap<>());
	}

	@Deprecated
	public interface ConnectionFailedCallbacks extends g4.i_2 {
	}

	@Deprecated
	public interface ConnectionCallbacks extends g4.c_2 {
	}

	/**
	 * Subclasses must supply the Looper for this client.
	 */
	public abstract Looper getLooper();
}
