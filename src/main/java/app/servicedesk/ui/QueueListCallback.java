/*
 * Takes the queue list for the end-user home fragment and settles which queue is current. With any
 * queues it stores the list and makes the queue property non-actionable when there is only one. It
 * then either adopts the first queue when queueId is 0 and fetches its tickets, or looks up the
 * name for a preset queueId. An empty list or an unmatched id shows an error dialog.
 */
package app.servicedesk.ui;

import com.selnenia.kace.k1mobile.fragments.servicedesk.EndUserServiceDeskHomeFragment;
import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.paging.Page;
import app.model2.EntityList;
import app.model2.NamedPatternSet;

public class QueueListCallback extends HostedRequestTask {
    public final EndUserServiceDeskHomeFragment host;

    @Override
    public void onFailed(Throwable exception) {
        host
                .showErrorDialog(
                        R.string.error,
                        R.string.error_getting_queues,
                        R.string.ok,
                        exception,
                        false);
    }

    @Override
    public void onResult(Object o) {
        Page result = (EntityList) o;
        if (result.total > 0) {
            host.queues = result.items;
            // A single queue leaves nothing to choose, so the property can no longer be acted on.
            if (result.total == 1) {
                host.mQueueProperty.setActionable(false);
            }

            // queueId 0 means no queue is chosen yet; for example, with queues whose ids are 7 and
            // 9, queue 7 becomes current and its tickets are fetched.
            if (host.queueId == 0) {
                host.queueId = host.queues.get(0).id;
                host.queueName = host.queues.get(0).displayName;
                host.mQueueProperty.setValue(host.queueName);
                host.setQueueTitle(host.queueName);
                host.fetchTickets(host.queueId);
            } else if (host.queueName == null) {
                for (NamedPatternSet queue : host.queues) {
                    if (queue.id == host.queueId) {
                        host.queueName = queue.displayName;
                        host.mQueueProperty.setValue(host.queueName);
                        host.setQueueTitle(host.queueName);
                        break;
                    }
                }
                // A name that is still null means no queue matched the preset id.
                if (host.queueName == null) {
                    host.showErrorDialog(
                            R.string.error,
                            R.string.error_default_queue,
                            R.string.ok,
                            null,
                            false);
                }
            }

            // Runs whenever queues exist, even after the default-queue error.
            host.updateTicketStatusFields();
        } else {
            host.showErrorDialog(
                    R.string.error,
                    R.string.error_no_queues,
                    R.string.ok,
                    null,
                    false);
        }
    }

    @Override
    public void onNotFound() {

    }

    public QueueListCallback(EndUserServiceDeskHomeFragment host, androidx.fragment.app.FragmentActivity activity, int taskNum) {
        super(activity, taskNum);
        this.host = host;
    }
}
