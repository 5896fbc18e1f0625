package app.inventory2

import activity.AbstractMasterDetailActivity
import android.os.Bundle
import app.callback.HostedRequestTask
import app.callback.RequestCallback
import app.model2.AppDetail
import app.model2.AppItem
import app.model2.AppItemList
import app.network.Result
import app.paging.Page
import request.ApiRequest
import app.ui.DelayedCallback
import app.ui.DetailFragmentBase
import app.ui.ListFragmentBase
import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.fragments.inventory.InstalledProgramFragment
import com.selnenia.kace.k1mobile.fragments.inventory.InstalledProgramsListFragment
import com.kace.k1mobile.R

/**
 * Used to display a list of installed programs for a given entity.
 */
abstract class InstalledProgramsListBase
    : AbstractMasterDetailActivity<AppItem, AppItemList, AppDetail, InstalledProgramFragment.ResultProvider>(AppItemList::class.java), InstalledProgramFragment.ResultProvider {
    // Null while no entity is selected.
    override val details: AppDetail?
        get() = selectedEntity

    override fun onCreate(savedStateBundle: Bundle?) {
        super.onCreate(savedStateBundle)

        setMenuResource(R.menu.activity_list, 0)
        scrollToTopMenuId = R.id.menu_refresh

        val dataStore = K1MobileApplication.dataStore
        // Search is set up only when a data store exists and its retries reach 16. Otherwise the
        // search menu, hint and state key are left unset.
        if (dataStore != null && dataStore.retries >= 16) {
            searchMenuId = R.id.menu_search
            searchHintResId = R.string.search_software
            searchStateKey = "searchString"
        }
    }

    override fun onStart() {
        super.onStart()
        // Set on every start, so the title is restored whenever the activity becomes visible
        // again.
        setScreenTitle("Installed Programs")
    }

    override fun loadPageAsync(
        offset: Int,
        count: Int,
        resultListener: RequestCallback<Page<AppItem>>
    ) {
        // A missing extra yields entity id 0.
        val entityId = intent.getLongExtra("EntityID", 0L)
        val request = createRequest(
            entityId,
            offset,
            count,
            searchStateKey,
            activeQuery,
            selectedValue,
            selectedLabel,
            pagedLoader
        )
        // Recorded before execution, and the same cache key is passed to execute.
        pendingRequestKey = request.cacheKey

        val spiceManager = spiceManagerIfBound
        spiceManager.execute(
            request,
            request.cacheKey,
            5000L,
            pagedLoader
        )
    }

    abstract fun createRequest(
        deviceId: Long,
        offset: Int,
        count: Int,
        searchQuery: String?,
        sortColumn: String?,
        sortDir: String?,
        filter: String?,
        listener: RequestCallback<AppItemList>
    ): ApiRequest<AppItemList>

    override fun loadEntityAsync(
        id: Long,
        resultHandler: HostedRequestTask<AppDetail>
    ) {
        (detailFragment as DelayedCallback<AppDetail>).scheduleCallback(id) { result ->
            when (result) {
                is Result.Success -> resultHandler.onSuccess(result.output)
                is Result.Error -> {
                    // The dialog is shown before the handler is told of the failure.
                    showErrorDialog(
                        R.string.error,
                        R.string.error_loading_software,
                        android.R.string.ok,
                        result.exception,
                        false
                    )

                    resultHandler.onFailure(result.exception)
                }
            }
        }
    }

    override fun createFragment(): ListFragmentBase<AppItemList> {
        return InstalledProgramsListFragment()
    }

    override fun createDetailFragment(): DetailFragmentBase<AppDetail, InstalledProgramFragment.ResultProvider> {
        return InstalledProgramFragment()
    }
}
