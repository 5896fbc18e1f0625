/*
 * Receives the completion of a knowledge base stats task run by the home activity's task runner,
 * and on success stores the task's output as the activity's article counts and redraws the article
 * row. The argument given to invoke is ignored; only the task's own result field is read.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import app.norralio.GetKnowledgeBaseStatsTask;
import app.model2.IdHolder;
import app.network.Result;

/** Updates when the KB stats request completes. */
public final class ServiceDeskHomeActivity$ArticleCountListener extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final GetKnowledgeBaseStatsTask task;
    public final ServiceDeskHomeActivity activity;

    public ServiceDeskHomeActivity$ArticleCountListener(GetKnowledgeBaseStatsTask task, ServiceDeskHomeActivity activity) {
        super(1);
        this.task = task;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object it) {
        Result result = this.task.result;
        // Any result other than Result.Success leaves the earlier counts as they were, so a row
        // still showing loading keeps showing it.
        if (result instanceof Result.Success) {
            this.activity.articleCounts = (IdHolder) ((Result.Success) result).output;
            this.activity.updateArticleCount();
        }

        return kotlin.Unit.INSTANCE;
    }
}
