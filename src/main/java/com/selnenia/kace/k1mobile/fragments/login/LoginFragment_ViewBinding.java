/*
 * Finds each required view in the inflated layout and casts it into its LoginFragment field. When
 * the fragment declares a handler, the view gets a listener that forwards the event to it. Views
 * with listeners are also kept in private fields, so unbind can remove exactly the listeners and
 * text watchers that were added. unbind clears the fragment's fields and these listeners, and it
 * may be called only once.
 */
package com.selnenia.kace.k1mobile.fragments.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kace.k1mobile.R;

/**
 * Binds LoginFragment's views and wires its click, focus, text, checked and editor-action
 * handlers, as its annotations declare.
 */
public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null first, and a null value marks the binding as already released.
   */
  private LoginFragment target;
  private View serverView;
  /**
   * The watchers are stored because removeTextChangedListener needs the same instance that was
   * added.
   */
  private TextWatcher serverTextWatcher;
  private View organizationView;
  private TextWatcher organizationTextWatcher;
  private View userView;
  private TextWatcher userTextWatcher;
  private View passwordView;
  private TextWatcher passwordTextWatcher;
  private View signInView;
  private View savedCredentialsView;
  private View localLoginSwitchView;
  private View rememberLoginSwitchView;
  private View helpButtonView;
  private View dellLogoView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    // The field is kept only for unbind; the listeners capture the final constructor parameter
    // instead.
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing. Its message lists every field and method
    // that depends on this view, so the failure names what could not be bound.
    view = Utils.findRequiredView(source, R.id.server, "field 'mServerEditText', method 'onFocusChangedServer', method 'onBeforeTextChangedServer', and method 'onTextChangedServer'");
    target.mServerEditText = Utils.castView(view, R.id.server, "field 'mServerEditText'", EditText.class);
    serverView = view;
    // Only the focus flag reaches the fragment; the view argument is dropped.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangedServer(p1);
      }
    });
    // All four arguments are forwarded unchanged. For example, typing one letter at the end of
    // "k1" calls beforeTextChanged with start 2, count 0, after 1.
    serverTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onBeforeTextChangedServer(p0, p1, p2, p3);
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangedServer(p0, p1, p2, p3);
      }

      // Not forwarded; for this field the fragment gets only the before-change and on-change
      // callbacks.
      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(serverTextWatcher);

    view = Utils.findRequiredView(source, R.id.organization, "field 'mOrganizationEditText', method 'onEditorActionOrg', and method 'onBeforeTextChangedOrg'");
    target.mOrganizationEditText = Utils.castView(view, R.id.organization, "field 'mOrganizationEditText'", EditText.class);
    organizationView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The fragment's return value decides whether the editor action counts as handled, as the
        // OnEditorActionListener contract defines.
        return target.onEditorActionOrg(p0, p1, p2);
      }
    });
    organizationTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onBeforeTextChangedOrg(p0, p1, p2, p3);
      }

      // For the organization field, text changes are forwarded only before they happen, not during
      // or after.
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(organizationTextWatcher);

    // The user field is wired like the server field: a focus listener plus before-change and
    // on-change text callbacks.
    view = Utils.findRequiredView(source, R.id.user, "field 'mUserEditText', method 'onFocusChangedUser', method 'onBeforeTextChangedUser', and method 'onTextChangedUser'");
    target.mUserEditText = Utils.castView(view, R.id.user, "field 'mUserEditText'", EditText.class);
    userView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangedUser(p1);
      }
    });
    userTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onBeforeTextChangedUser(p0, p1, p2, p3);
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangedUser(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(userTextWatcher);

    // The password field has no focus listener, unlike the server and user fields, so unbind
    // removes only its watcher.
    view = Utils.findRequiredView(source, R.id.password, "field 'mPassEditText', method 'onBeforeTextChangedPass', and method 'onTextChangedPass'");
    target.mPassEditText = Utils.castView(view, R.id.password, "field 'mPassEditText'", EditText.class);
    passwordView = view;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onBeforeTextChangedPass(p0, p1, p2, p3);
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangedPass(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);

    // Views bound without handlers need no stored reference, because unbind has no listener to
    // remove from them.
    target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'mErrorMessage'", TextView.class);

    // The same view fills mLoginButton and receives the click, so the message names both.
    view = Utils.findRequiredView(source, R.id.sign_in_button, "field 'mLoginButton' and method 'onClickLogin'");
    target.mLoginButton = Utils.castView(view, R.id.sign_in_button, "field 'mLoginButton'", Button.class);
    signInView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before its posted
    // re-enable runs, so a rapid double tap reaches onClickLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin(p0);
      }
    });

    target.mRememberLoginBox = Utils.findRequiredViewAsType(source, R.id.rememberLoginBox, "field 'mRememberLoginBox'", RelativeLayout.class);

    view = Utils.findRequiredView(source, R.id.savedCredentials, "field 'mSavedCredentials' and method 'onClickSavedCredentials'");
    target.mSavedCredentials = Utils.castView(view, R.id.savedCredentials, "field 'mSavedCredentials'", ImageView.class);
    savedCredentialsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSavedCredentials(p0);
      }
    });

    target.mLocalLoginLayout = Utils.findRequiredViewAsType(source, R.id.localLoginLayout, "field 'mLocalLoginLayout'", RelativeLayout.class);

    view = Utils.findRequiredView(source, R.id.localLoginSwitch, "field 'mLocalLoginSwitch' and method 'onCheckedChangeLocalLoginSwitch'");
    // castView throws, naming the field, if the view with this id is not a SwitchCompat.
    target.mLocalLoginSwitch = Utils.castView(view, R.id.localLoginSwitch, "field 'mLocalLoginSwitch'", SwitchCompat.class);
    localLoginSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangeLocalLoginSwitch(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.rememberLoginSwitch, "field 'mRememberLoginSwitch' and method 'onCheckedChangedRememberLoginSwitch'");
    target.mRememberLoginSwitch = Utils.castView(view, R.id.rememberLoginSwitch, "field 'mRememberLoginSwitch'", SwitchCompat.class);
    rememberLoginSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangedRememberLoginSwitch(p0);
      }
    });

    target.mServerVerifyProgress = Utils.findRequiredViewAsType(source, R.id.serverVerifyProgress, "field 'mServerVerifyProgress'", ProgressBar.class);

    // This view and the next one are bound only for clicks; no fragment field receives them.
    view = Utils.findRequiredView(source, R.id.helpButton, "method 'onClickHelp'");
    helpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHelp(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.dellLogo, "method 'onClickDellLogo'");
    dellLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDellLogo(p0);
      }
    });
  }

  /**
   * Copies target into a local and nulls the field before clearing anything, so a second call
   * fails fast with IllegalStateException instead of touching released views.
   */
  @Override
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment no longer keeps the released view hierarchy reachable
    // through them.
    target.mServerEditText = null;
    target.mOrganizationEditText = null;
    target.mUserEditText = null;
    target.mPassEditText = null;
    target.mErrorMessage = null;
    target.mLoginButton = null;
    target.mRememberLoginBox = null;
    target.mSavedCredentials = null;
    target.mLocalLoginLayout = null;
    target.mLocalLoginSwitch = null;
    target.mRememberLoginSwitch = null;
    target.mServerVerifyProgress = null;

    // Each listener and watcher is removed from the view it was set on, then the stored reference
    // is dropped. The casts mirror the ones used when binding.
    serverView.setOnFocusChangeListener(null);
    ((TextView) serverView).removeTextChangedListener(serverTextWatcher);
    serverTextWatcher = null;
    serverView = null;
    ((TextView) organizationView).setOnEditorActionListener(null);
    ((TextView) organizationView).removeTextChangedListener(organizationTextWatcher);
    organizationTextWatcher = null;
    organizationView = null;
    userView.setOnFocusChangeListener(null);
    ((TextView) userView).removeTextChangedListener(userTextWatcher);
    userTextWatcher = null;
    userView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    savedCredentialsView.setOnClickListener(null);
    savedCredentialsView = null;
    ((CompoundButton) localLoginSwitchView).setOnCheckedChangeListener(null);
    localLoginSwitchView = null;
    ((CompoundButton) rememberLoginSwitchView).setOnCheckedChangeListener(null);
    rememberLoginSwitchView = null;
    helpButtonView.setOnClickListener(null);
    helpButtonView = null;
    // After this, the binding holds no views, and every fragment field it set is null.
    dellLogoView.setOnClickListener(null);
    dellLogoView = null;
  }
}
