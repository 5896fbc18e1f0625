/*
 * Lists users on a light background, using the shared entity list fragment. Its factory inflates
 * one item_users row per user, and a holder fills that row. Each holder binds its two text views
 * when created and shows a primary name plus a different secondary name. On unbind, both lines
 * reset to the in-progress text.
 */
package com.selnenia.kace.k1mobile.fragments.users;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import app.model2.UserInfo;

import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;
import app.ui.ViewUtils;

public class UserListFragment extends AbstractEntityListFragment<UserInfo> {

	@Override
	public ItemViewFactory<UserInfo> createViewFactory() {
		return new UserAdapterFactory();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		final View view = super.onCreateView(inflater, container, savedInstance);

		ViewUtils.setBackgroundDrawable(view, getActivity(), R.color.light_background);

		return view;
	}

	public class UserAdapterFactory implements ItemViewFactory<UserInfo> {

		@Override
		public View createView(ViewGroup parent) {
			// Uses the activity's inflater, so rows can be created only while the fragment is
			// attached to an activity.
			LayoutInflater inflater = getActivity().getLayoutInflater();
			// Passing false lets the list attach the row itself while the parent still supplies
			// the layout params.
			return inflater.inflate(R.layout.item_users, parent, false);
		}

		@Override
		public ItemViewFactory.ItemViewHolder<UserInfo> createHolder(View rowView) {
			return new UserHolder(rowView);
		}

	}

	public class UserHolder implements ItemViewFactory.ItemViewHolder {
		@BindView(R.id.fullName)
		public TextView fullName;
		@BindView(R.id.userName)
		public TextView userName;

		public UserHolder(View view) {
			ButterKnife.bind(this, view);
		}

		@Override
		public void bind(Object item) {
			UserInfo user = (UserInfo) item;
			boolean empty = TextUtils.isEmpty(user.fullName);
			String secondary = "";
			String primary;
			// First non-empty name is the main line
			if (!empty) {
				primary = user.fullName;
			} else if (!TextUtils.isEmpty(user.displayName)) {
				primary = user.displayName;
			} else if (!TextUtils.isEmpty(user.email)) {
				primary = user.email;
			} else {
				primary = "";
			}
			// Second line shows another name only if it differs from the main line
			if (!TextUtils.isEmpty(user.displayName) && !primary.equals(user.displayName)) {
				secondary = user.displayName;
			} else if (!TextUtils.isEmpty(user.email) && !primary.equals(user.email)) {
				secondary = user.email;
			}
			fullName.setText(primary);
			userName.setText(secondary);
		}

		@Override
		public void unbind() {
			// Placeholder text shown while the row has no user bound.
			fullName.setText(R.string.item_in_progress);
			userName.setText(R.string.item_in_progress);
		}
	}

}
