package listeners;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.fragments.login.PinFragment;

/**
 * End of the title fade-out after the first entry of a new PIN: the boxes are cleared and the
 * title comes back asking for the PIN a second time.
 */
public final class AnimationEndListener implements Animation.AnimationListener {
    public final PinFragment fragment;

    public AnimationEndListener(PinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.clearPinInput();
        if (fragment.mTitleBox != null && fragment.getActivity() != null) {
            fragment.mTitleBox.setText(R.string.pin_confirm_pin);
            fragment.mTitleBox.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), android.R.anim.fade_in));
        }
    }
}
