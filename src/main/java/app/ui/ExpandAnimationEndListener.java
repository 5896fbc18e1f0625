/*
 * Once an expand animation finishes, hands control to the owner's pendingActions queue.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ExpandAnimationEndListener extends AnimatorListenerAdapter {
    public final AbstractMasterDetailActivity owner;

    public ExpandAnimationEndListener(AbstractMasterDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // super is called first; the queue runs only when the animator ends, never at its start.
        this.owner.pendingActions.runSequentially();
    }
}
