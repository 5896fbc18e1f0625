/*
 * Request callback that picks one entity out of a list result by id and passes it to a delegate.
 * The start, progress, cancel, failure and not-found events are forwarded unchanged to that
 * delegate. The first request callback given to the constructor goes to the superclass instead.
 */
package app.servicedesk.ui;

import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment;

import java.util.Iterator;

import app.callback.FragmentRequestCallback;
import app.callback.RequestCallback;
import app.model.BaseEntity;
import app.model2.UserInfo;
import app.model2.ResultHolder;

public class ItemIdSelectCallback extends FragmentRequestCallback {
    public final RequestCallback delegate;
    public final Long itemId;

    @Override
    public void onSuccess(Object obj) {
        ResultHolder resultHolder = (ResultHolder) obj;
        Iterator<UserInfo> it = resultHolder.items.iterator();
        // When no item has the id, the loop ends without calling the delegate at all.
        while (it.hasNext()) {
            BaseEntity baseEntity = it.next();
            // itemId is unboxed on each comparison, so a null id throws. Only the first match is
            // delivered.
            if (baseEntity.id == this.itemId.longValue()) {
                this.delegate.onSuccess(baseEntity);
                return;
            }
        }
    }

    public ItemIdSelectCallback(TicketDetailFragment ticketDetailFragment, androidx.fragment.app.FragmentActivity fragmentHost, int i, RequestCallback requestCallback, RequestCallback requestCallback2, Long l) {
        super(fragmentHost, i, requestCallback);
        this.delegate = requestCallback2;
        this.itemId = l;
    }

    @Override
    public void onProgress(float f) {
        this.delegate.onProgress(f);
    }

    @Override
    public void onCancel() {
        this.delegate.onCancel();
    }

    @Override
    public boolean onFailure(Throwable th) {
        return this.delegate.onFailure(th);
    }

    @Override
    public void onStart() {
        this.delegate.onStart();
    }

    @Override
    public void onRequestNotFound() {
        this.delegate.onRequestNotFound();
    }
}
