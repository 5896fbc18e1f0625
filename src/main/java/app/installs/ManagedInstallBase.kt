/*
 * Hosts a master-detail screen that lists software records and shows one deployment's detail,
 * scoped to a machine. onCreate reads the machine id and name from the launch intent. onStart
 * pushes them into the detail fragment. List pages come from the abstract createRequest, which
 * subclasses supply, and run through the bound request manager. A detail load runs a child-object
 * request only when a machine id is known. It always routes a delayed result from the detail
 * fragment back to the caller's task. Change notifications either reload at once or set
 * pendingRefresh, which onResume consumes.
 */
package app.installs

import android.os.Bundle
import app.callback.HostedRequestTask
import app.callback.RequestCallback
import app.model2.Deployment
import app.model2.SoftwareInfo
import app.model2.SoftwareResponse
import app.network.Result
import app.paging.Page
import request.ApiRequest
import app.ui.AbstractEntityFragment
import app.ui.AbstractEntityListFragment
import app.ui.DelayedCallback
import activity.AbstractMasterDetailActivity
import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.fragments.installs.ManagedInstallFragment
import com.selnenia.kace.k1mobile.fragments.installs.ManagedInstallListFragment
import com.kace.k1mobile.R

abstract class ManagedInstallBase : AbstractMasterDetailActivity<SoftwareInfo, SoftwareResponse, Deployment, ManagedInstallFragment.ManagedInstallListener>(SoftwareResponse::class.java), ManagedInstallFragment.ManagedInstallListener {
    /**
     * Typed handle to the detail fragment, reassigned in every onStart; it is null until then, so
     * the safe calls in loadEntityAsync do nothing before the first start.
     */
    @JvmField var fragment2: ManagedInstallFragment? = null
    /**
     * -1 means the intent carried no MachineId; loadEntityAsync then skips the child-object
     * request entirely.
     */
    var machineId = -1L
    var machineName: String = ""
    /**
     * True only between an onDataChanged received while not resumed and the next onResume, which
     * reloads and clears it.
     */
    var pendingRefresh = false

    public override fun createFragment(): AbstractEntityListFragment<SoftwareInfo?> {
        return ManagedInstallListFragment()
    }

    public override fun createDetailFragment(): AbstractEntityFragment<Deployment, ManagedInstallFragment.ManagedInstallListener> {
        return ManagedInstallFragment()
    }

    public override fun loadEntityAsync(id: Long, fragment: HostedRequestTask<Deployment?>?) {
        val machineId = this.machineId
        if (-1L != machineId) {
            K1MobileApplication.sessionStore?.let { api ->
                this.fragment2?.removeMode = false
                // The same callback instance is given to both the request and execute.
                val listener = ManagedInstallListCallback(this, 2)
                val request = api.getChildObjects(id, machineId, 0, -1, "searchString", activeQuery, "name", selectedLabel, listener)
                this.spiceManagerIfBound.execute(request, request.cacheKey, -1L, listener)
            }
        }
        (detailFragment as DelayedCallback<Deployment>).scheduleCallback(id) { result ->
            when (result) {
                is Result.Success -> fragment?.onSuccess(result.output)
                is Result.Error -> fragment?.onFailure(result.exception)
                else -> {}
            }
        }
    }

    override fun loadPageAsync(offset: Int, count: Int, listener: RequestCallback<Page<SoftwareInfo?>>?) {
        val request = createRequest(offset, count, searchStateKey, activeQuery, selectedValue, selectedLabel, pagedLoader)
        // Stores the cache key of the latest page request before it is executed.
        pendingRequestKey = request.cacheKey
        this.spiceManagerIfBound.execute(request, request.cacheKey, 5000L, pagedLoader)
    }

    abstract fun createRequest(offset: Int, count: Int, searchString: String, activeQuery: String?, selectedValue: String?, selectedLabel: String?, listener: RequestCallback<SoftwareResponse>): ApiRequest<SoftwareResponse>

    public override fun getManagedInstallId(): Long {
        // Falls back to 0 when no deployment is selected, and that id is then what a reload asks
        // for.
        return (super.selectedEntity as Deployment?)?.id ?: 0L
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        intent.getStringExtra("OSName")
        this.machineId = intent.getLongExtra("MachineId", -1L)
        this.machineName = intent.getStringExtra("MachineName") ?: ""
        configureMenu(R.menu.activity_list, 0)
        scrollToTopMenuId = R.id.menu_refresh
        searchMenuId = R.id.menu_search
        searchHintResId = R.string.search_hint_installs
    }

    public override fun onStart() {
        super.onStart()
        // Refreshed on every start so that a recreated detail fragment also receives the machine
        // fields before any load.
        fragment2 = detailFragment as ManagedInstallFragment?
        fragment2?.machineId = this.machineId
        fragment2?.machineName = this.machineName
    }

    override fun onError(error: Throwable) {
        showErrorDialog(R.string.error, R.string.error_loading_mi, R.string.ok, error, false)
    }

    override fun onDataChanged() {
        // Reload now if visible, otherwise once the activity resumes
        if (resumed) {
            // While resumed the reload runs at once with the currently selected id.
            loadEntity(getManagedInstallId())
        } else {
            pendingRefresh = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (pendingRefresh) {
            // The flag is cleared only after the reload is issued, so one deferred change causes
            // exactly one reload.
            loadEntity(getManagedInstallId())
            pendingRefresh = false
        }
    }
}
