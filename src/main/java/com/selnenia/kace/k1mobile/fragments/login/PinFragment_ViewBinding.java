/*
 * Finds the PIN screen's title, four PIN boxes, and biometrics switch and row, and stores each in
 * the matching PinFragment field. Each of the twelve keypad buttons (digits 0 to 9, exit, delete)
 * then gets a debounced click listener that calls its own fragment method. The button views are
 * kept so unbind can detach those listeners; unbind also nulls every field it set and refuses a
 * second call.
 */
package com.selnenia.kace.k1mobile.fragments.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kace.k1mobile.R;

/**
 * Binds PinFragment's title, PIN boxes and biometrics row, and wires the keypad buttons to its
 * click handlers, as its annotations declare.
 */
public class PinFragment_ViewBinding implements Unbinder {
  private PinFragment target;
  /**
   * There is one slot per keypad button. The binding sets no fragment field for the buttons, so
   * these are the only references unbind can clear.
   */
  private View button0View;
  private View button1View;
  private View button2View;
  private View button3View;
  private View button4View;
  private View button5View;
  private View button6View;
  private View button7View;
  private View button8View;
  private View button9View;
  private View buttonExitView;
  private View buttonDeleteView;

  public PinFragment_ViewBinding(final PinFragment target, View source) {
    // The field is kept only for unbind; the listeners capture the final constructor parameter
    // instead.
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one call. It throws, naming the field, if the
    // id is missing or the view has another type.
    target.mTitleBox = Utils.findRequiredViewAsType(source, R.id.textPinTitle, "field 'mTitleBox'", TextView.class);
    target.mPinBox0 = Utils.findRequiredViewAsType(source, R.id.pin_box_0, "field 'mPinBox0'", EditText.class);
    target.mPinBox1 = Utils.findRequiredViewAsType(source, R.id.pin_box_1, "field 'mPinBox1'", EditText.class);
    target.mPinBox2 = Utils.findRequiredViewAsType(source, R.id.pin_box_2, "field 'mPinBox2'", EditText.class);
    target.mPinBox3 = Utils.findRequiredViewAsType(source, R.id.pin_box_3, "field 'mPinBox3'", EditText.class);
    target.mBiometricSwitch = Utils.findRequiredViewAsType(source, R.id.switch_biometrics_in_pinlock, "field 'mBiometricSwitch'", SwitchCompat.class);
    // The biometrics row is cast to TableRow, so the layout must use that type for this id or
    // binding fails.
    target.mBiometricsRow = Utils.findRequiredViewAsType(source, R.id.row_biometrics_in_pinlock, "field 'mBiometricsRow'", TableRow.class);
    // Each button has its own listener and handler. Pressing button 7 calls onClickButton7 with
    // that button as its argument; no digit value is passed.
    view = Utils.findRequiredView(source, R.id.button0, "method 'onClickButton0'");
    button0View = view;
    // ButterKnife's debounce flag is static. After one tap, every debounced button, this keypad
    // included, ignores clicks until its posted reset runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton0(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button1, "method 'onClickButton1'");
    button1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button2, "method 'onClickButton2'");
    button2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton2(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button3, "method 'onClickButton3'");
    button3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton3(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button4, "method 'onClickButton4'");
    button4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton4(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button5, "method 'onClickButton5'");
    button5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton5(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button6, "method 'onClickButton6'");
    button6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton6(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button7, "method 'onClickButton7'");
    button7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton7(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button8, "method 'onClickButton8'");
    button8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton8(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button9, "method 'onClickButton9'");
    button9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton9(p0);
      }
    });
    // Exit and delete are wired like the digits, and their handlers also receive the button view.
    view = Utils.findRequiredView(source, R.id.buttonExit, "method 'onClickButtonExit'");
    buttonExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonExit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonDelete, "method 'onClickButtonDelete'");
    buttonDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonDelete(p0);
      }
    });
  }

  /**
   * Nulls the binding's target first, so a repeated call throws IllegalStateException before any
   * view is touched.
   */
  @Override
  public void unbind() {
    PinFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The display fields are cleared so the fragment keeps none of the released views through
    // them.
    target.mTitleBox = null;
    target.mPinBox0 = null;
    target.mPinBox1 = null;
    target.mPinBox2 = null;
    target.mPinBox3 = null;
    target.mBiometricSwitch = null;
    target.mBiometricsRow = null;

    // Each button carries only its own listener, so the order of removal does not matter; each
    // stored view is dropped right after its listener is cleared.
    button0View.setOnClickListener(null);
    button0View = null;
    button1View.setOnClickListener(null);
    button1View = null;
    button2View.setOnClickListener(null);
    button2View = null;
    button3View.setOnClickListener(null);
    button3View = null;
    button4View.setOnClickListener(null);
    button4View = null;
    button5View.setOnClickListener(null);
    button5View = null;
    button6View.setOnClickListener(null);
    button6View = null;
    button7View.setOnClickListener(null);
    button7View = null;
    button8View.setOnClickListener(null);
    button8View = null;
    button9View.setOnClickListener(null);
    button9View = null;
    buttonExitView.setOnClickListener(null);
    buttonExitView = null;
    buttonDeleteView.setOnClickListener(null);
    buttonDeleteView = null;
  }
}
