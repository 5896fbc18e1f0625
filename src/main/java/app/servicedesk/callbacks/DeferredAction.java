package app.servicedesk.callbacks;

import com.selnenia.kace.k1mobile.activities.servicedesk.ServiceDeskHomeActivity;

import events.ArticleEvent;

// Kind 0 refreshes the service desk home screen; any other kind posts an article event
public final class DeferredAction implements Runnable {
  /**
   * Kind 0 requires a ServiceDeskHomeActivity target and any other kind an ArticleEvent;
   * a mismatch throws ClassCastException in run.
   */
  public final int kind;
  public final Object target;

  public DeferredAction(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        ServiceDeskHomeActivity activity = (ServiceDeskHomeActivity) this.target;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.reloadData();
        return;
      }
      default: {
        ArticleEvent event = (ArticleEvent) this.target;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(event, "$articleForCommentEvent");
        de.greenrobot.event.EventBus.getDefault().post(event);
        return;
      }
    }
  }
}
