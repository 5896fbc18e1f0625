/*
 * Starts or cancels the download of one knowledge-base article attachment when its view is
 * clicked. The fragment's entityLoader field is the shared state. When it holds a runner, a click
 * cancels that runner. Otherwise a click builds a GetArticleAttachmentTask from the article and
 * attachment ids, registers an AttachmentResultHandler as listener, marks the attachment view busy
 * and starts the runner.
 */
package app.servicedesk.ui;

import androidx.lifecycle.LifecycleOwnerKt;

import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment;

import app.norralio.GetArticleAttachmentTask;
import app.model2.KnowledgeBaseArticle;
import app.api.ApiService;
import app.api.NetworkTaskRunner;

public final class AttachmentClickListener implements View.OnClickListener {
    public final KnowledgeBaseArticleFragment fragment;
    public final KnowledgeBaseArticle.Attachment attachment;
    public final View attachmentView;

    @Override
    public final void onClick(View v) {
        KnowledgeBaseArticleFragment f = this.fragment;
        KnowledgeBaseArticle.Attachment attach = this.attachment;
        View attachView = this.attachmentView;

        NetworkTaskRunner taskRunner = null;
        if (f.entityLoader != null) {
            // A second click cancels the running download
            f.entityLoader.cancel(true);
        } else if (f.article != null) {
            long articleId = f.article.id;
            ApiService session = K1MobileApplication.sessionStore;
            // Without a session no runner is created, so the click changes nothing on screen and
            // entityLoader ends up null.
            if (session != null) {
                taskRunner = session.createTaskRunner(LifecycleOwnerKt.getLifecycleScope(f));
                GetArticleAttachmentTask task = new GetArticleAttachmentTask();
                task.attachmentId = attach.id;
                task.articleId = articleId;
                taskRunner.addTask(task);
                taskRunner.addListener(new AttachmentResultHandler(task, f, attachView));
                f.entityLoader = taskRunner;
                // The view is shown as loading before start() runs.
                f.setAttachmentVisible(attachView, true);
                taskRunner.start();
            }
        }

        // After a cancel this clears entityLoader, so the next click starts a fresh download;
        // after a start it holds the new runner.
        f.entityLoader = taskRunner;
    }

    public AttachmentClickListener(KnowledgeBaseArticleFragment fragment, KnowledgeBaseArticle.Attachment attachment, View attachmentView) {
        this.fragment = fragment;
        this.attachment = attachment;
        this.attachmentView = attachmentView;
    }
}
