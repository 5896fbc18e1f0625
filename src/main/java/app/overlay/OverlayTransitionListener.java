/*
 * Keeps an overlay view on a host ViewGroup's overlay for the length of a transition. At start, it
 * adds the view only if the view has no parent; otherwise it cancels the owning OverlayTransition.
 * At end, it clears the save_overlay_view tag on savedView, removes the overlay view and
 * unregisters itself. Cancel removes only the overlay view and leaves the tag and the listener
 * registration unchanged.
 */
package app.overlay;

import android.transition.Transition;
import android.view.View;
import android.view.ViewGroup;

import com.kace.k1mobile.R;

public class OverlayTransitionListener extends TransitionListenerBase {
    public final OverlayTransition owner;
    public final ViewGroup overlayHost;
    public final View overlayView;
    public final View savedView;

    public OverlayTransitionListener(OverlayTransition owner, ViewGroup host, View overlay, View view) {
        this.owner = owner;
        overlayHost = host;
        overlayView = overlay;
        savedView = view;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        savedView.setTag(R.id.save_overlay_view, (Object)null);
        overlayHost.getOverlay().remove(overlayView);
        transition.removeListener(this);
    }

    @Override
    public void onTransitionStart(Transition transition) {
        if (overlayView.getParent() == null) {
            overlayHost.getOverlay().add(overlayView);
        } else {
            // The overlay view is already attached elsewhere.
            owner.cancel();
        }
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        overlayHost.getOverlay().remove(overlayView);
    }
}
