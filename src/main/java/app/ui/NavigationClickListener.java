/*
 * Click listener that asks the held drawer activity to close its custom picker whenever the view
 * it is attached to is clicked.
 */
package app.ui;

import android.view.View;

import com.selnenia.kace.common.ui.AbstractDrawerActivity;

/**
 * Forward navigation clicks to the drawer activity.
 */
public class NavigationClickListener implements View.OnClickListener {
	public final AbstractDrawerActivity activity;
	
	public NavigationClickListener (AbstractDrawerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick (View view) {
		activity.closeCustomPicker();
	}
}
