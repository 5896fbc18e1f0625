/*
 * Once a collapse animation finishes, hands control to the owner's paneTransitions queue.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class CollapseAnimationEndListener extends AnimatorListenerAdapter {
    public final TwoPaneActivity owner;

    public CollapseAnimationEndListener(TwoPaneActivity twoPaneActivity) {
        this.owner = twoPaneActivity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // super is called first; the queue runs only when the animator ends, never at its start.
        this.owner.paneTransitions.runSequentially();
    }
}
