/*
 * Shows a ticket's history as a vertical list of entry rows, each with a timestamp, an author, a
 * web body and attachment previews, and opens attachments in outside apps. populateComments
 * rebuilds every row from Ticket2.checklist. It is reached through updateTicket, through the two
 * event-bus handlers that read the ticket from detailListener, and through onActivityCreated.
 * renderHtml builds one entry's markup through DetailsHtml. Files opened through openAttachment
 * have their paths recorded in AppState, which is saved with the fragment and restored in
 * onCreate, and onDestroy deletes them. Several steps branch on whether the instance is a
 * TicketCommentsFragment, and several cast the parent fragment to TicketDetailFragment, so this
 * fragment must be nested in one.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.CustomWebView;
import com.selnenia.kace.k1mobile.ui.item.SwitchItemView;
import com.kace.k1mobile.R;

import loader.CancelSignal;
import events.CommentsUpdatedEvent;
import events.TicketUpdatedEvent;
import app.html.Html;
import app.model2.ImageRecord;
import app.model2.NamedSetting;
import app.model2.SearchCriteria;
import app.model2.Ticket2;
import app.ticket.support.DetailsHtml;
import app.servicedesk.ui.HistoryAttachmentClickListener;
import app.servicedesk.ui.HistoryWebViewClient;
import app.servicedesk.ui.ImageLoadListener;
import app.servicedesk.ui.ScrollingWebFragment;
import app.servicedesk.ui.SwitchCheckedListener;
import app.util.AppUtils;

import java.io.File;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TicketHistoryFragment extends ScrollingWebFragment {
    public static final int DEFAULT_INDEX = 0;

    @BindView(R.id.ticket_comment_group)
    public LinearLayout mTicketCommentGroup;
    public CancelSignal mTicketHelper;
    /**
     * Last ticket given to populateComments; onActivityCreated replays it through updateTicket.
     */
    public Ticket2 mTicket = null;
    /**
     * Holds the paths of files copied out for viewing; saved in onSaveInstanceState and replaced
     * in onCreate.
     */
    public AppState mAppState = new AppState();

    @BindView(R.id.too_big_warning)
    public TextView mTooManyCommentsTextView;


    /**
     * Whether comments of this ticket's queue may be marked owners only; set by ensureSettings.
     */
    public boolean canEditOwnersOnly = false;

    /** Set once onCreate has run. */
    public boolean isCreated = false;

    /**
     * Reads the owners-only comment setting from the settings of the ticket's queue.
     */
    public void ensureSettings() {
        Ticket2 ticket = detailListener != null ? detailListener.getTicket() : null;
        // False unless the listener, its ticket and that ticket's source are all present and
        // source.ownersOnlyComments is set.
        canEditOwnersOnly = ticket != null && ticket.source != null && ticket.source.ownersOnlyComments;
    }

    @Override
    public String renderHtml(SearchCriteria item) {
        String html = "";
        if (item == null) {
            return "";
        }
        List<String> otherFields;
        // We should guarantee we're in a ticket detail fragment if we get
        // to this. However if the type changes this breaks.
        if (!(this instanceof TicketCommentsFragment)) {
            // On a new ticket with any excludedTags those are listed, otherwise tags, so an
            // existing ticket always shows tags.
            if (((TicketDetailFragment) getParentFragment()).isNewTicket && item.excludedTags.size() > 0) {
                otherFields = item.excludedTags;
            } else {
                otherFields = item.tags;
            }
        } else {
            // A TicketCommentsFragment lists no fields, so only sortField can produce output
            // there.
            otherFields = new ArrayList<>();
        }
        String comments = item.sortField;
        // With no fields and an empty sortField the method returns the empty string and
        // DetailsHtml is never built.
        if (!otherFields.isEmpty() || comments.length() != 0) {
            DetailsHtml details = new DetailsHtml(otherFields, comments);
            Html builder = new Html();
            // DetailsHtml writes the field list and the sortField text into the builder, and
            // toString yields the finished markup.
            details.writeTo(builder);
            html = builder.toString();
        }
        return html;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If there is no fragment listening or the result is not from
        // the attachment view task ignore it.
        if (detailListener == null || requestCode != 2) {
            return;
        }

        // Rebuild the document from the result extras.
        NamedSetting bundledDocument = new NamedSetting();
        // Extras map to differently named fields: the ".name" extra fills fileName,
        // ".localFileName" fills name, ".type" fills description and ".size" fills sortOrder, with
        // 0 for missing longs; openAttachment passes name and fileName on to copyToDownloads.
        bundledDocument.fileName = data.getStringExtra("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment.Document.name");
        bundledDocument.id = data.getLongExtra("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment.Document.id", 0L);
        bundledDocument.name = data.getStringExtra("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment.Document.localFileName");
        bundledDocument.description = data.getStringExtra("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment.Document.type");
        bundledDocument.sortOrder = data.getLongExtra("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment.Document.size", 0L);
        Activity activity = getActivity();
        if (activity != null) {
            // Result code 2 looks for an app for the file's extension, first through the market:
            // scheme and then through the web store search URL, and does nothing if neither
            // resolves.
            if (resultCode == 2) {
                    String fileExtension = AppUtils.fileExtension(bundledDocument.fileName);
                    Intent appSearchIntent = new Intent(Intent.ACTION_VIEW);
                    appSearchIntent.setData(Uri.parse(String.format("market://search?q=%1$s&c=apps", fileExtension)));
                    if (appSearchIntent.resolveActivity(activity.getPackageManager()) == null) {
                        appSearchIntent.setData(Uri.parse(String.format("http://play.google.com/store/search?q=%1$s&c=apps", fileExtension)));
                        if (appSearchIntent.resolveActivity(activity.getPackageManager()) == null) {
                            return;
                        }
                    }
                    appSearchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(appSearchIntent);
            } else if (resultCode == 1) {
                // Result code 1 retries the open with the wildcard type, so any viewer can match
                // and not only one for the original MIME type.
                bundledDocument.description = "*/*";
                openAttachment(bundledDocument);
            }
        }
    }

    public void updateTicket(Ticket2 ticket2) {
        // The warning shows only when ticket2.timestamp is above 50; a value of exactly 50 hides
        // it. The rows are rebuilt on every call.
        mTooManyCommentsTextView.setVisibility(ticket2.timestamp > 50L ? View.VISIBLE : View.GONE);
        populateComments(ticket2);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        isCreated = true;
        // The ticket arrives as the sticky TicketUpdatedEvent the ticket view posts when it binds.
        stickyRegistered = true;
        // A missing bundle gives a fresh AppState; otherwise the state saved under the same key in
        // onSaveInstanceState replaces the field initializer's empty one.
        mAppState = bundle == null ? new AppState() :
          (AppState) bundle.getSerializable("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment.AppState");
    }

    public void populateComments(Ticket2 ticket) {
        // Stored before the early returns, so onActivityCreated can replay a ticket that arrived
        // while loading or before the views existed.
        mTicket = ticket;
        // Hides all comments to be repopulated.
        mTicketCommentGroup.setVisibility(View.GONE);
        // While loading, or with no checklist, the group stays hidden, and its old rows stay
        // attached but invisible because removeAllViews has not run yet.
        if (detailListener.isLoading() || ticket.checklist == null) {
            return;
        }
        List<SearchCriteria> checklist = ticket.checklist;
        Map<Long, Boolean> ownersOnlySettings = ticket.ownersOnlySettings;

        mTicketCommentGroup.setVisibility(View.VISIBLE);
        mTicketCommentGroup.removeAllViews();
        Boolean isNewTicket = ((TicketDetailFragment) getParentFragment()).isNewTicket;
        Activity activity = getActivity();
        // Checked after removeAllViews and setVisibility, so a fragment with no activity ends up
        // with an empty, visible group.
        if (checklist == null || activity == null) {
            return;
        }
        for (SearchCriteria comment : checklist) {
            // On an existing ticket, any entry with includeArchived set is left out; on a new
            // ticket, every entry passes this check.
            if (!isNewTicket && comment.includeArchived) {
                continue;
            }

            // Skip entries that have nothing to show in this view.
            if (this instanceof TicketCommentsFragment && comment.columns.size() == 0 && comment.sortField.isEmpty()) {
                continue;
            } else if (isCommentsOnly() && comment.columns.size() == 0) {
                continue;
            } else if (!(this instanceof TicketCommentsFragment) && !isNewTicket && comment.includeArchived && comment.tags.isEmpty()) {
                continue;
            }

            // Each entry gets a freshly inflated row with no parent; it is added to the group only
            // after its attachments and labels are filled.
            View holder = activity.getLayoutInflater().inflate(R.layout.item_ticket_comment, null);
            LinearLayout attachmentLayout = holder.findViewById(R.id.ticketCommentAttachments);
            /*
             * Dynamically add attachment information to the built view. If the images
             * exist then they are added to the list asynchronously.
             */
            if (comment.columns != null) {
                for (ImageRecord document : comment.columns) {
                    View attachmentView = activity.getLayoutInflater().inflate(R.layout.item_ticket_attachment, null);
                    TextView attachmentTitleView = attachmentView.findViewById(R.id.ticketCommentAttachmentFilename);
                    StringBuilder documentTitle = new StringBuilder();
                    documentTitle.append(document.name).append("\n");
                    // ownerId is read as a byte count and divided by 1024 while it stays at or
                    // above 1024, up to gigabytes. For example, 1,572,864 becomes 1536, then 1.5
                    // with the megabytes suffix, while 900 stays 900 with the bytes suffix.
                    double documentSize = document.ownerId;
                    String suffix = " " + getString(R.string.bytes);
                    if (documentSize >= 1024) {
                        suffix = " " + getString(R.string.kilobytes);
                        documentSize /= 1024;
                        if (documentSize >= 1024) {
                            suffix = " " + getString(R.string.megabytes);
                            documentSize /= 1024;
                            if (documentSize >= 1024) {
                                suffix = " " + getString(R.string.gigabytes);
                                documentSize /= 1024;
                            }
                        }
                    }
                    // Uses the default locale with at most one decimal place, so 1536 bytes prints
                    // as "1.5" kilobytes and 2048 bytes as "2".
                    NumberFormat formatter = NumberFormat.getInstance();
                    formatter.setMinimumFractionDigits(0);
                    formatter.setMaximumFractionDigits(1);
                    documentTitle.append(formatter.format(documentSize) + suffix);
                    attachmentTitleView.setText(documentTitle.toString());
                    // An empty URL from sessionStore sends this attachment down the plain-icon
                    // branch below.
                    String thumbnailUrl = K1MobileApplication.sessionStore.getAttachmentPreviewUrl(
                            document);

                    ImageView preview = attachmentView.findViewById(R.id.ticketCommentAttachmentPreview);
                    // Load the thumbnail if there is one, otherwise show the document icon.
                    if (!thumbnailUrl.isEmpty()) {
                        // The loading bar is shown and the preview dimmed before the asynchronous
                        // load starts; ImageLoadListener is given this fragment, the same
                        // attachment view and the preview.
                        setAttachmentLoading(attachmentView, true);
                        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
                        // A failed load falls back to the same document icon used when there is no
                        // URL; loaded thumbnails are cached both on disk and in memory.
                        optionsBuilder.showImageOnFail(R.drawable.icon_document);
                        optionsBuilder.cacheOnDisk(true);
                        optionsBuilder.cacheInMemory(true);
                        com.nostra13.universalimageloader.core.DisplayImageOptions options = optionsBuilder.build();
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                                thumbnailUrl, preview, options, new ImageLoadListener(this, attachmentView, preview));
                    } else {
                        setAttachmentLoading(attachmentView, false);
                        preview.setImageResource(R.drawable.icon_document);
                    }
                    // Set in both branches, so every attachment preview is clickable whether or
                    // not a thumbnail loads.
                    preview.setOnClickListener(new HistoryAttachmentClickListener(this, document, attachmentView));
                    // Attach the view to the layout.
                    attachmentLayout.addView(attachmentView);
                }
            }
            TextView timestamp = holder.findViewById(R.id.ticketCommentTimestamp);
            timestamp.setText(comment.searchText);
            TextView user = holder.findViewById(R.id.ticketCommentUser);
            // A null filter leaves the author label empty instead of failing.
            user.setText(comment.filter != null ? comment.filter.displayName : "");
            CustomWebView webView = holder.findViewById(R.id.ticketCommentBody);
            // Each row's web view gets its own HistoryWebViewClient, and its transparent
            // background lets the row layout show through.
            HistoryWebViewClient historyWebViewClient = new HistoryWebViewClient(this, requireActivity());
            webView.setupWebView(requireActivity(), historyWebViewClient);
            webView.setBackgroundColor(Color.TRANSPARENT);
            // Each row carries its entry as its tag, and getContentGroup returns this same group.
            holder.setTag(comment);
            mTicketCommentGroup.addView(holder);
            // Show the owners only switch on this element.
            if (this instanceof TicketCommentsFragment) {
                SwitchItemView ownersOnlySwitch = holder.findViewById(
                        R.id.ticketCommentsOwnersOnly);
                // ensureSettings re-reads the ticket's source once for every entry, right before
                // the visibility check.
                ensureSettings();
                // The switch appears only when owners-only editing is allowed and
                // getApplianceVersion() is at least 3; otherwise it is hidden.
                if (canEditOwnersOnly && getApplianceVersion() >= 3) {
                    ownersOnlySwitch.setVisibility(View.VISIBLE);
                    // A value stored in ownersOnlySettings under this entry's id takes precedence;
                    // without one, the switch starts from the entry's includeArchived flag.
                    boolean checkedState = ownersOnlySettings != null && ownersOnlySettings.containsKey(comment.id) ?
                            ownersOnlySettings.get(comment.id) : comment.includeArchived;
                    ownersOnlySwitch.setSwitchButtonChecked(checkedState);
                    // The entry id goes on the switch as its tag, and the listener is built with
                    // this fragment.
                    ownersOnlySwitch.setSwitchButtonTag(comment.id);
                    ownersOnlySwitch.setSwitchOnClickListener(new SwitchCheckedListener(this));
                } else {
                    ownersOnlySwitch.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Can be called from any thread because the change is posted with runOnUiThread; it is dropped
     * when there is no activity. Loading shows the bar and dims the preview to 25% opacity, and
     * otherwise the bar is hidden and full opacity restored.
     */
    public final void setAttachmentLoading(final View view, final boolean loading) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                View loadingBar = view.findViewById(R.id.loadingBar);
                View image = view.findViewById(R.id.ticketCommentAttachmentPreview);
                if (loading) {
                    loadingBar.setVisibility(View.VISIBLE);
                    image.setAlpha(.25f);
                } else {
                    loadingBar.setVisibility(View.GONE);
                    image.setAlpha(1.0f);
                }
            }
        };

        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    @Override
    public void onDestroy() {
        // Deletes every recorded path, including both paths openAttachment adds per document, then
        // clears the list; the result of each delete is ignored.
        if (mAppState.pendingFiles != null) {
            for (String filePath : mAppState.pendingFiles) {
                File pendingFile = new File(filePath);
                pendingFile.delete();
            }
            mAppState.pendingFiles.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Event bus update function. Will update the contents of the view if
     * necessary.
     *
     * @param event ticket update event.
     */
    public void onEventMainThread(TicketUpdatedEvent event) {
        if (detailListener == null) {
            return;
        }
        // The ticket comes from detailListener rather than from the event, and updateTicket also
        // refreshes the too-many-comments warning.
        Ticket2 ticket2 = detailListener.getTicket();
        if (ticket2 != null) {
            updateTicket(ticket2);
        }
    }

    public void onEventMainThread(CommentsUpdatedEvent event) {
        if (detailListener == null) {
            return;
        }
        // Comment changes rebuild the rows only and leave the warning as it was.
        Ticket2 ticket2 = detailListener.getTicket();
        if (ticket2 != null) {
            populateComments(ticket2);
        }
    }

    /**
     * @return the content group.
     */
    @Override
    public ViewGroup getContentGroup() {
        return mTicketCommentGroup;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after the views are bound, so a ticket received before then is shown now.
        if (mTicket != null) {
            updateTicket(mTicket);
        }
    }

    /**
     * Copies the document out and launches an external viewer for it.
     *
     * @param document The Document to copy and open.
     * @return true if a viewer was started.
     */
    public boolean openAttachment(NamedSetting document) {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        boolean isAttached = false;
        if (mAppState.pendingFiles == null) {
            mAppState.pendingFiles = new ArrayList<>();
        }
        // document.name is recorded before the copy, so onDestroy deletes it even when the copy
        // returns null.
        mAppState.pendingFiles.add(document.name);
        File toBeDeleted = AppUtils.copyToDownloads(document.name, document.fileName);

        // A null from copyToDownloads ends the method with false and launches nothing.
        if (toBeDeleted != null) {
            mAppState.pendingFiles.add(toBeDeleted.getAbsolutePath());
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                // The copy is exposed through the FileProvider authority, and the read grant added
                // below lets the viewer open that URI.
                Uri toBeOpened = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                        "com.kace.k1mobile.fileprovider", toBeDeleted);
                viewIntent.setDataAndType(toBeOpened, document.description);
                // Only below Android 12 (API 31) is the intent resolved first; from 12 on it is
                // started directly, and a missing viewer surfaces as ActivityNotFoundException.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    PackageManager manager = activity.getPackageManager();
                    ComponentName resolve = viewIntent.resolveActivity(manager);
                    // More specific application is not found.
                    if (resolve == null && !document.description.equals("*/*")) {
                        // Retries with the wildcard type; if nothing matches, or the only match is
                        // the platform's resolver activity, the method returns false with the file
                        // already copied and recorded.
                        viewIntent.setDataAndType(toBeOpened, "*/*");
                        resolve = viewIntent.resolveActivity(manager);
                        // No app found to open a generic type.
                        if (resolve == null || resolve.getShortClassName().equals("com.android.internal.app.ResolverActivity")) {
                            return false;
                        }
                    }
                }
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(viewIntent, 1);
                isAttached = true;
            } catch (android.content.ActivityNotFoundException ex) {
                // Nothing we can do really. We've already copied the file out.
            }
        }
        // True only when startActivityForResult returned without throwing.
        return isAttached;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_history, container, false);
        // Binding fills mTicketCommentGroup and mTooManyCommentsTextView through
        // TicketHistoryFragment_ViewBinding; both must exist in fragment_ticket_history.
        ButterKnife.bind(this, view);
        return view;
    }

    public boolean isCommentsOnly() {
        return false;
    }

    /**
     * @param outState Bundle with the application state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the key onCreate reads, so recorded files survive recreation and are still
        // deleted in onDestroy.
        outState.putSerializable("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment.AppState", mAppState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with detachScrollListener in onStop.
        attachScrollListener(1, R.id.ticketCommentBody);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the sticky TicketUpdatedEvent means a later sticky registration does not
        // receive this ticket again.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(TicketUpdatedEvent.class);
        detachScrollListener();
    }

    /**
     * A POJO holding the state that is saved and restored with the fragment.
     */
    public static class AppState implements Serializable {
        /**
         * Starts empty rather than null; openAttachment appends to it and onDestroy deletes and
         * clears it.
         */
        public List<String> pendingFiles = new ArrayList<>();
    }
}
