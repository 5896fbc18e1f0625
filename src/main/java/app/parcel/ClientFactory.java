/*
 * Factory override that builds an l4_2 from the context, looper, callbacks and both connection
 * listeners; the options argument is not passed on.
 */
package app.parcel;

import android.content.Context;
import android.os.Looper;

import w4.l4_2;

public final class ClientFactory extends f4.a_2.a_3 {
	@Override
	public final f4.a_2.f_2 a(Context context, Looper looper, j4.c_2 callbacks, Object options, f4.d_2.a_2 onConnected, f4.d_2.b_2 onConnectionFailed) {
		return new l4_2(context, looper, callbacks, onConnected, onConnectionFailed);
	}
}
