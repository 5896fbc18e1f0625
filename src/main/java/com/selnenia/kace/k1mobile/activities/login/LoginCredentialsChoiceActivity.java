/*
 * Shows LoginCredentialsChoiceFragment as a list screen in the login flow. Back returns to
 * LoginActivity, passing on this activity's extras with a flip animation. The help item opens
 * HelpActivity marked as coming from login, and the menu hides settings, logout and home.
 */
package com.selnenia.kace.k1mobile.activities.login;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selnenia.kace.k1mobile.activities.common.SimpleListActivity;
import com.selnenia.kace.k1mobile.activities.help.HelpActivity;
import com.selnenia.kace.k1mobile.fragments.login.LoginCredentialsChoiceFragment;
import com.kace.k1mobile.R;

public class LoginCredentialsChoiceActivity extends SimpleListActivity
{
	@Override
	public Fragment createFragment()
	{
		return new LoginCredentialsChoiceFragment();
	}

	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TOP brings an existing LoginActivity to the front and removes this activity above
		// it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(getIntent());
		startActivity(intent);
		overridePendingTransition(R.anim.flip_from_left, R.anim.flip_to_right);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		menu.findItem(R.id.menu_settings).setVisible(false);
		menu.findItem(R.id.menu_logout).setVisible(false);
		menu.findItem(R.id.menu_home).setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.menu_help)
		{
			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("fromLoginActivity", true);
			startActivity(intent);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// The action bar setup, title and subtitle visibility are applied on every start, not only
		// on creation.
		setupActionBar();
		setTitle(R.string.loginchooser_title);
		setSubtitleVisibility(View.GONE);
	}
}
