/*
 * Request callback for a summary row's run request. On cancellation, not-found, failure or a
 * result it calls resetItem, which returns the row to its closed, redrawn state; the returned id
 * is ignored.
 */
package com.selnenia.kace.k1mobile.fragments.script;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;

public class ScriptSummaryRunCallback extends HostedRequestTask<Integer>
{
    public final ScriptSummaryFragment.ScriptSummaryHolder holder;

    public ScriptSummaryRunCallback(ScriptSummaryFragment.ScriptSummaryHolder holder, FragmentActivity activity, int horiz, boolean success, String resources)
    {
        // The three extra arguments pass to HostedRequestTask unchanged.
        super(activity, horiz, success, resources);
        this.holder = holder;
    }

    @Override
    public void onCancelled()
    {
        holder.resetItem();
    }

    @Override
    public void onNotFound()
    {
        holder.resetItem();
    }

    @Override
    public void onFailed(Throwable cause)
    {
        holder.resetItem();
    }

    @Override
    public void onResult(Integer newId)
    {
        holder.resetItem();
    }
}
