package app.inventory2

import android.view.MenuItem
import app.callback.HostedRequestTask
import app.callback.RequestCallback
import app.dialog.LogoutDialogFragment
import app.model.Device
import app.model.DeviceList
import app.model2.Service
import app.network.Result
import app.paging.Page
import request.ApiRequest
import app.ui.AbstractEntityFragment
import app.ui.AbstractEntityListFragment
import app.ui.SupportsFetch
import activity.AbstractMasterDetailActivity
import com.selnenia.kace.k1mobile.fragments.inventory.ServiceFragment
import com.selnenia.kace.k1mobile.fragments.inventory.ServiceListFragment
import com.kace.k1mobile.R

/**
 * Master-detail list of services for one machine. The machine id comes from the "EntityID" extra,
 * and subclasses build the page request.
 */
abstract class AbstractServiceListActivity :
    AbstractMasterDetailActivity<Device, DeviceList, Service, Any>(
        DeviceList::class.java
    ),
    AbstractEntityFragment.EntityHost {
    /**
     * Success goes to the listener. An error shows a dialog and is then passed on as a failure,
     * and other result types are dropped.
     */
    protected override fun loadEntityAsync(
        id: Long,
        listener: HostedRequestTask<Service>
    ) {
        (detailFragment as SupportsFetch<Service>).scheduleCallback(id) { result: Result<Service> ->
            if (result is Result.Success) {
                listener.onSuccess(result.output)
            } else if (result is Result.Error) {
                showErrorDialog(
                    R.string.error,
                    R.string.error_loading_software,
                    android.R.string.ok,
                    result.exception,
                    false
                )
                listener.onFailure(result.exception)
            }
        }
    }

    override fun loadPageAsync(
        page: Int, perPage: Int,
        listener: RequestCallback<Page<Device?>?>
    ) {
        // A missing extra sends 0 as the machine id.
        val entityId: Long = intent.getLongExtra("EntityID", 0)
        pendingRequestKey = createServicesRequest(
            entityId, page, perPage, searchStateKey, activeQuery, selectedValue, selectedLabel, pagedLoader
        )
            .also {
                getSpiceManagerIfBound()
                    .execute(
                        it, it.cacheKey,
                        5000L, pagedLoader
                    )
            }
            .cacheKey
    }

    override fun createFragment(): AbstractEntityListFragment<*> {
        return ServiceListFragment()
    }

    protected override fun createDetailFragment(): AbstractEntityFragment<*, *> {
        return ServiceFragment()
    }

    protected abstract fun createServicesRequest(
        machineId: Long,
        page: Int,
        perPage: Int,
        domain: String?,
        query: String?,
        sort: String?,
        direction: String?,
        listener: RequestCallback<DeviceList?>?
    ): ApiRequest<DeviceList?>

    /**
     * Refresh and logout are handled here, and every other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == R.id.menu_refresh) {
            refresh()
            return true
        } else if (item.getItemId() == R.id.menu_logout) {
            LogoutDialogFragment.showLogoutDialog(this)
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // Set on every start, so it replaces any title set earlier with this fixed English text.
        this.titleText = "Services"
    }
}
