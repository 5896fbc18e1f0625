/*
 * Declares an abstract client type whose single abstract method returns its Looper, plus two
 * deprecated callback interfaces that only extend the internal connection and connection-failure
 * listener types.
 */
package api;

import android.os.Looper;

import java.util.Collections;
import java.util.WeakHashMap;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

@Deprecated
public abstract class AnyClient {
	// The created set is not kept
	static {
		Collections.newSetFromMap(new WeakHashMap<>());
	}

	@Deprecated
	public interface ConnectionFailedCallbacks extends OnConnectionFailedListener {
	}

	@Deprecated
	public interface ConnectionCallbacks extends com.google.android.gms.common.api.internal.ConnectionCallbacks {
	}

	public abstract Looper getLooper();
}
