/*
 * Callback run when an attachment download task finishes. It reads the task's stored result, not
 * its own argument, and updates the knowledge base article fragment. On success it clears the
 * fragment's entityLoader, hides the attachment view and asks the fragment to open the document.
 * If that fails, it shows a three-button dialog whose arguments describe the document. On error it
 * hides the same view and shows a one-button error dialog, and any other result type leaves the
 * fragment untouched.
 */
package app.servicedesk.ui;

import android.os.Bundle;
import android.view.View;

import com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment;

import java.util.Objects;

import app.norralio.GetArticleAttachmentTask;
import app.model2.NamedSetting;
import app.network.Result;
import app.ui.AlertDialogFragment;

public final class AttachmentResultHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    
    public final GetArticleAttachmentTask task;
    public final KnowledgeBaseArticleFragment fragment;
    public final View view;
    
    public AttachmentResultHandler(GetArticleAttachmentTask task, KnowledgeBaseArticleFragment fragment, View view) {
        // Arity 1 matches Function1; the argument later passed to invoke is never read.
        super(1);
        this.task = task;
        this.fragment = fragment;
        this.view = view;
    }
    
    @Override
    public Object invoke(Object it) {
        // The result comes from the task itself, so this must run only after the task has stored
        // it.
        final Result theResult = this.task.result;
        if (theResult instanceof Result.Success) {
            this.fragment.entityLoader = null;
            this.fragment.setAttachmentVisible(this.view, false);
            if (!this.fragment.openDocument((NamedSetting) ((Result.Success) theResult).output)) {
                androidx.fragment.app.Fragment ret = this.fragment;
                NamedSetting doc = (NamedSetting) ((Result.Success) theResult).output;
                Bundle bundle = new Bundle();
                bundle.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment.Document.name", doc.fileName);
                long id = doc.id;
                // An id of 0 is stored as 1, so the bundle never carries 0 under the id key; any
                // other id, for example 42, goes in unchanged.
                if (id == 0L) {
                    id = 1L;
                }
                bundle.putLong("com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment.Document.id", id);
                bundle.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment.Document.localFileName", doc.name);
                bundle.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment.Document.type", doc.description);
                Number sortOrder = doc.sortOrder;
                bundle.putLong("com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment.Document.size", sortOrder.longValue());
                // The request code in the bundle and the one passed to setTargetFragment below are
                // both 2.
                bundle.putInt("com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment.RequestCodeKey", 2);
                String dialogMessage = ret.getString(com.kace.k1mobile.R.string.app_not_found_question);
                // The resource string is a format pattern whose placeholder is filled with the
                // document's fileName.
                dialogMessage = String.format(dialogMessage, doc.fileName);
                AlertDialogFragment dialog = AlertDialogFragment.newInstanceAllButtons(com.kace.k1mobile.R.string.app_can_not_open_file, dialogMessage, com.kace.k1mobile.R.string.cancel, com.kace.k1mobile.R.string.app_select_existing, com.kace.k1mobile.R.string.app_search_store, android.R.drawable.ic_dialog_alert, bundle);
                dialog.setTargetFragment(ret, 2);
                dialog.show(ret.getParentFragmentManager(), "AlertDialog");
            }
        }
        else if (theResult instanceof Result.Error) {
            this.fragment.entityLoader = null;
            this.fragment.setAttachmentVisible(this.view, false);
            String message;
            // Objects.equals accepts a null exception message, which then falls through to the
            // generic loading error text.
            if (Objects.equals(((Result.Error) theResult).exception.getMessage(), "NOT_ENOUGH_DISK_SPACE")) {
                message = this.fragment.getString(com.kace.k1mobile.R.string.error_disk_space);
            } else {
                message = this.fragment.getString(com.kace.k1mobile.R.string.error_loading_attachment_from_server);
            }
            AlertDialogFragment.newInstance(com.kace.k1mobile.R.string.error, message, com.kace.k1mobile.R.string.ok, android.R.drawable.ic_dialog_alert, null).show(this.fragment.getParentFragmentManager(), "AlertDialog");
        }
        // Unit is returned for every result, since Function1 has to return a value.
        return kotlin.Unit.INSTANCE;
    }
}
