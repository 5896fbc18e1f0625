/*
 * Handles a press on a summary row's run button by building a run request from the row's listing
 * and executing it through the owning fragment's task runner.
 */
package com.selnenia.kace.k1mobile.fragments.script;

import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import request.ApiRequest;

public class ScriptSummaryRunClickListener implements View.OnClickListener
{
    public final ScriptSummaryFragment.ScriptSummaryHolder holder;

    public ScriptSummaryRunClickListener(ScriptSummaryFragment.ScriptSummaryHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        v.requestFocus();

        // Request running the script.
        ApiRequest apiRequest = K1MobileApplication.sessionStore.createRequest(holder.summary.id, holder.summary.ids, holder.runCallback);
        // The holder's callback is both built into the request and passed to execute. summary must
        // already be set by bind, since its id and ids feed the request.
        holder.getFragment().getTaskRunner().execute(apiRequest, apiRequest.getCacheKey(), -1L, holder.runCallback);
    }
}
