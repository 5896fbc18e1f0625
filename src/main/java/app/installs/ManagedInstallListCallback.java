/*
 * Success callback for list requests made for a ManagedInstallBase screen that sets removeMode on
 * its install fragment when the list holds exactly one item, then hands the result on to the
 * standard fragment callback handling.
 */
package app.installs;

import com.selnenia.kace.k1mobile.fragments.installs.ManagedInstallFragment;

import app.callback.FragmentRequestCallback;

import app.model2.ObjectList;

import app.paging.Page;

/**
 * List callback that flags the install fragment when the result holds exactly one item.
 */
public final class ManagedInstallListCallback extends FragmentRequestCallback<ObjectList> {
	/**
	 * Held so onSuccess can reach the screen's install fragment through fragment2.
	 */
	public final ManagedInstallBase fragment3;

	@Override
	public void onSuccess(ObjectList o) {
		Page result = (ObjectList) o;
		// With one item removeMode is set; with zero or two or more it is left as it was.
		if (result.items.size() == 1) {
			ManagedInstallFragment fragment = fragment3.fragment2;
			fragment.removeMode = true;
		}
		super.onSuccess(o);
	}

	public ManagedInstallListCallback(ManagedInstallBase fragment, int screen) {
		super(fragment, screen, null);
		fragment3 = fragment;
	}
}
