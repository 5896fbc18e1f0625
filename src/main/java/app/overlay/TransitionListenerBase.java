package app.overlay;

import android.transition.Transition;

/**
 * A transition listener that ignores every event; subclasses override only the ones they need.
 */
public abstract class TransitionListenerBase implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
