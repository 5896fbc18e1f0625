/*
 * Click listener that treats any click on its view as a back press on the held drawer activity.
 */
package app.ui;

import android.view.View;

import com.selnenia.kace.common.ui.AbstractDrawerActivity;

/**
 * Navigate back when clicked.
 */
public final class BackClickListener implements View.OnClickListener {
	public final AbstractDrawerActivity activity;
	
	public BackClickListener (AbstractDrawerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick (View view) {
		activity.onBackPressed();
	}
}
