package app.overlay;

import android.animation.Animator;
import android.transition.Fade;
import android.transition.TransitionValues;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A fade whose running animators can be stopped with {@link #cancel()}, for example when the view it
 * would show in an overlay is already attached elsewhere.
 */
public class OverlayTransition extends Fade {
    public final ArrayList<Animator> animators = new ArrayList<>();

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        Animator animator = super.createAnimator(sceneRoot, startValues, endValues);
        if (animator != null) {
            animators.add(animator);
        }
        return animator;
    }

    /** Cancels every animator this transition started. */
    public void cancel() {
        for (Animator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
        animators.clear();
    }
}
