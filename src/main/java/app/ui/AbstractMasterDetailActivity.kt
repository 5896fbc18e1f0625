package app.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.callback.BoundedTask
import app.callback.FragmentRequestCallback
import app.callback.HostedRequestTask
import app.callback.RequestCallback
import app.callback.ViewBinder
import app.model.BaseEntity
import app.model.Device
import app.paging.Page
import app.util.ActionChain
import com.kace.k1mobile.R

abstract class AbstractMasterDetailActivity<ENTITY : BaseEntity?, D : Device?, LISTENER : AbstractEntityFragment.EntityHost?> :
    AbstractBaseListActivity<ENTITY?>() {

    companion object {
        /**
         * Saved-state keys. Changing them means existing bundles no longer restore these values.
         */
        private const val KEY_PREFIX = "com.selnenia.kace.k1mobile.activities.common.AbstractMasterDetailActivity."
        val KEY_ENTITY_NAME = KEY_PREFIX + "entityName"
        val KEY_ENTITY_ID = KEY_PREFIX + "entityID"
        val KEY_DETAIL_SHOWING = KEY_PREFIX + "detailShowing"
        val KEY_LAST_SELECTED_ID = KEY_PREFIX + "lastSelectedId"
        private const val KEY_FOCUSED_ON_DETAIL = "FocusedOnDetail"
    }

    /**
     * Null when nothing is selected. loadEntity compares it with the loaded id to drop stale
     * results.
     */
    @JvmField
    var selectedId: Long? = null

    @JvmField
    var detailFragment: AbstractEntityFragment<D, LISTENER>? = null

    @JvmField
    var detailMenuResId = 0
    @JvmField
    var defaultTitle: String? = null

    private val masterMenuItems = ArrayList<MenuItem>()
    private val detailMenuItems = ArrayList<MenuItem>()
    @JvmField
    var masterMenuResId = 0
    @JvmField
    var detailShowing = false
    private var restoredState = false
    protected var detailLoaded = false
    @JvmField
    var selectedEntity: D? = null
    private var titleText: String? = null
    @JvmField
    var detailTitle: CharSequence? = null
    @JvmField
    var subtitle: CharSequence? = null
    @JvmField
    var twoPaneMode = false
    @JvmField
    var focusedOnDetail = false

    /**
     * Long.MAX_VALUE means no entity load is pending. It is neither saved nor reloaded in that
     * case.
     */
    @JvmField
    var pendingEntityId: Long = Long.MAX_VALUE

    /**
     * Runs the layout steps built in updateLayout in order. Only the slide step returns false;
     * every other step returns true.
     */
    @JvmField
    val pendingActions = ActionChain()

    /** The page task built in onPostLoad (pageRequest here); Java subclasses read it as boundedTask. */
    @JvmField
    var boundedTask: BoundedTask<ENTITY?>? = null
    private var pageRequest: BoundedTask<ENTITY?>? by this::boundedTask
    private val pageLoader: BoundedTask<ENTITY?> get() = itemClickListener
    private var clickListener: ViewBinder<BaseEntity>?
        get() = externalClickListener as ViewBinder<BaseEntity>?
        set(value) { externalClickListener = value as ViewBinder<ENTITY?>? }
    private var <T> BoundedTask<T>.listener: RequestCallback<Page<T>>?
        get() = callback
        set(value) { callback = value }
    private var FragmentRequestCallback<*>.completed: Boolean
        get() = finished
        set(value) { finished = value }
    private var FragmentRequestCallback<*>.cancelled: Boolean
        get() = started
        set(value) { started = value }

    override fun onPreCreate() = setupLayout()
    private fun createListFragment() = createFragment()
    private fun collapseSearch() = suspendSearch()
    private fun showLoadingIndicator() = setCountText("...")

    /** Item count shown in the action bar subtitle (see updateItemCount). */
    @JvmField
    var itemCountText: String? = null
    /** Set by subclasses that show breadcrumbs in the title. */
    @JvmField
    var breadcrumbsEnabled = false

    fun updateItemCount() = setCountText(itemCountText)
    fun setCountVisibility(visibility: Int) = setSubtitleVisibility(visibility)
    fun isTwoPane(): Boolean = twoPaneMode
    fun selectEntityId(id: Long?): Boolean = updateSelectedId(id)

    /** Called while the activity pauses and resumes, for subclasses whose detail view keeps edit state. */
    open fun onPauseView() {}
    open fun onResumeView() {}

    override fun onPause() {
        onPauseView()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        onResumeView()
    }

    /**
     * Update the detail view if it is shown and send along the selected entity object.
     */
    protected open fun refreshDetail() {
        // showEntity only runs while the fragment is still in the manager and has a view, because
        // it works on that view's container.
        val fragment: AbstractEntityFragment<D, LISTENER>? = detailFragment
        if (fragment != null) {
            if (supportFragmentManager.findFragmentById(fragment.id) != null) {
                if (fragment.view != null) {
                    val device: D? = selectedEntity
                    if (device != null) {
                        fragment.showEntity(device)
                    }
                }
            }
        }
    }

    @CallSuper
    override fun onCreate(savedState: Bundle?) {

        // Record if we are restoring from previous state.
        restoredState = savedState != null
        // These fields are restored before super.onCreate, which builds the layout that reads
        // them.
        if (savedState != null) {
            // Restore pertinent values.
            val device: D
            // The type check keeps a foreign entry under this key from reaching the unchecked cast
            // to D.
            if (savedState.containsKey(KEY_ENTITY_NAME) && savedState.getSerializable(
                    KEY_ENTITY_NAME
                ) is Device
            ) {
                device = savedState.getSerializable(KEY_ENTITY_NAME) as D
                selectedEntity = device
            }
            if (savedState.containsKey(KEY_ENTITY_ID)) {
                pendingEntityId = savedState.getLong(KEY_ENTITY_ID)
            }
            // A missing key reads as false.
            detailShowing = savedState.getBoolean(KEY_DETAIL_SHOWING)
            if (savedState.containsKey(KEY_LAST_SELECTED_ID)) {
                selectedId = savedState.getLong(KEY_LAST_SELECTED_ID)
            }
            focusedOnDetail = savedState.getBoolean(KEY_FOCUSED_ON_DETAIL)
        }

        // Inflate the main layout.
        super.onCreate(savedState)

        // Disable automatically selecting entities here and let subclasses enable it if needed.
        autoShowEnabled = false
    }

    override fun onStart() {
        super.onStart()

        // Scroll to the top when the list is empty.
        val list = fragment
        if (list != null && list.isVisible) {
            if (list.adapter.entities.size() == 0
                && list.savedState.total == 0
            ) {
                scrollToTop()
            }
        }
    }

    override fun onDeferredStart() {

        // If not restoring, select the first item automatically.
        if (!hadSavedState && autoShowEnabled) {
            goToFirstItem()
        }

        // Check if restoring from state.
        if (restoredState) {

            // We are restoring so figure out which detail pane we showed previously.
            val device: D? = selectedEntity
            // If the subclass already loaded the detail, it is not shown again.
            if (detailShowing && device != null) {
                if (!detailLoaded) {
                    showDetail(device)
                }
            } else if (pendingEntityId != Long.MAX_VALUE) {
                // Reload the last item we were looking at.
                loadEntity(pendingEntityId)
            } else {
                if (detailFragment != null) {
                    detailFragment!!.showErrorView()
                }
                setDetailMenuVisible(false)
            }
        } else {
            // On a fresh start the detail pane begins on its error view until something is
            // selected.
            detailShowing = false
            setDetailMenuVisible(false)
            if (detailFragment != null) {
                detailFragment!!.showErrorView()
            }
            goToFirstItem()
        }
    }

    override fun onPostLoad() {
        super.onPostLoad()
        clickListener = SelectionClickHandler(this)

        // When a page holds exactly one entity, select and load it right away.
        val pageCallback = object : FragmentRequestCallback<Page<ENTITY?>>(this, 2, pageLoader.callback) {
            override fun onSuccess(result: Page<ENTITY?>) {
                // twoPaneMode is true on narrow screens (see updateLayout). This auto-load
                // therefore only runs in the side-by-side layout.
                if (result.total == 1 && result.items.size == 1) {
                    if (!twoPaneMode) {
                        // selectedId is set first so that loadEntity's result passes its entityId
                        // == selectedId check.
                        updateSelectedId(result.items[0]!!.id)
                        loadEntity(result.items[0]!!.id)
                    }
                }
                super.onSuccess(result)
            }
        }
        val request = object : BoundedTask<ENTITY?>(pageCallback) {
            override fun updateRange(offset: Int, limit: Int) {
                showLoadingIndicator()
                // The callback is reused for every page, so the flags left by the previous load
                // are reset.
                val callback = pageRequest!!.listener as FragmentRequestCallback<*>
                callback.completed = false
                callback.cancelled = false
                loadPageAsync(offset, limit, pageCallback)
            }
        }
        pageRequest = request
        // The list's page requests reach this task through the base class's scroll listener.
        externalScrollListener = request
        // Falls back to the loader's callback when the task was built without a listener.
        if (request.listener == null) {
            request.listener = pageLoader.callback
        }

        // Display the error until something is selected.
        if (detailFragment != null) {
            detailFragment!!.showErrorView()
        }
    }

    override fun setupLayout() {
        super.setupLayout()
        setContentLayout(R.layout.activity_two_pane)
        val fragmentManager = supportFragmentManager
        // After recreation the FragmentManager restores existing fragments, and adding them again
        // would duplicate them.
        var detail: Fragment? = fragmentManager.findFragmentById(R.id.detailFragmentContainer)
        var list: Fragment? = fragmentManager.findFragmentById(R.id.fragmentContainer)

        // Add whichever of the two fragments is not restored yet.
        if (detail == null || list == null) {
            val transaction = supportFragmentManager.beginTransaction()
            if (detail == null) {
                detail = createDetailFragment()
                transaction.add(R.id.detailFragmentContainer, detail)
            }
            if (list == null) {
                list = createListFragment()!!
                transaction.add(R.id.fragmentContainer, list)
            }
            transaction.commit()
        }
        // Safe casts leave these null when the restored fragment is a different type.
        detailFragment = detail as? AbstractEntityFragment<D, LISTENER>
        fragment = list as? AbstractEntityListFragment<ENTITY?>
        updateLayout(false)
    }

    protected open fun onEntityShown() {
        // Subclasses can override.
    }

    @Synchronized
    override fun showLoading() {
    }

    fun setTitleRes(@StringRes resId: Int) {
        val title = getString(resId)
        setTitleText(title)
    }

    /**
     * A null title clears titleText, and the window title becomes "".
     */
    fun setTitleText(title: CharSequence?) {
        val newTitle: String
        if (title == null) {
            newTitle = ""
            titleText = null
        } else {
            newTitle = title.toString()
            titleText = newTitle
        }
        setTitle(newTitle)
    }

    fun setTitlePair(first: CharSequence?, second: CharSequence?) {
        detailTitle = first
        subtitle = second
        updateTitle()
    }

    // Make sure that this is not called concurrently with other synchronized methods.
    @Synchronized
    fun updateSelectedId(id: Long?): Boolean {
        // Returns true only when the id actually changes.
        if (id != selectedId) {
            selectedId = id
            return true
        }
        return false
    }

    /**
     * Show the detail view from the kick off of a pending load.
     *
     * @param device Selected entity to display
     */
    protected open fun showDetail(device: D) {
        if (!twoPaneMode) {
            restoreSearchState()
        }
        updateTitle()

        // In two pane mode this exposes the menu items in the action bar for the detail pane.
        setDetailMenuVisible(true)

        // Detail is now showing.
        detailShowing = true
        focusedOnDetail = true

        // Detail fragments without their own options menu are refreshed and reset here.
        if (detailFragment !is OptionsMenuHost) {
            refreshDetail()
            detailFragment?.reset()
        }
    }

    /**
     * Show/hide the detail menu items under the master menu.
     *
     * @param show True if the detail menu items should be displayed, false otherwise
     */
    private fun setDetailMenuVisible(show: Boolean) {
        // Collapsing on hide keeps an expanded action view from staying open while its item is
        // invisible.
        for (item in detailMenuItems) {
            item.isVisible = show
            if (!show) {
                item.collapseActionView()
            }
        }
    }

    /**
     * Update the UI to use the title(s) associated with the fragment currently being shown.
     */
    fun updateTitle() {
        // Search items are hidden only while the narrow layout shows the detail pane.
        setSearchMenuItemsVisible(!(twoPaneMode && focusedOnDetail))
        val title: List<CharSequence?>
        val count: String?
        if (twoPaneMode) {
            if (focusedOnDetail) {
                title = listOf(detailTitle)
                val device: D? = selectedEntity
                count = if (device != null) device.displayName else null
            } else {
                title = listOf(titleText)
                count = defaultTitle
            }
        } else {
            title = listOf(titleText, subtitle)
            count = defaultTitle
        }
        setCountText(count)
        // Nulls are dropped and the rest joined with " / ". For example, titleText "Devices" and
        // subtitle "Lab" give "Devices / Lab".
        setTitle(title.filterNotNull().joinToString(" / "))
    }

    public override fun hasSearchQuery(): Boolean {
        return if (twoPaneMode && focusedOnDetail) false else super.hasSearchQuery()
    }

    override fun canCollapseSearch(): Boolean {
        return true
    }

    override fun goToFirstItem() {
        if (!twoPaneMode || !detailShowing) {
            // Only select the first item if not showing a detail pane.
            super.goToFirstItem()
        }
    }

    override fun onBackPressed() {
        // On narrow screens, back returns from detail to the list instead of leaving the activity.
        if (twoPaneMode && focusedOnDetail) {
            focusedOnDetail = false
            detailShowing = false
            setDetailMenuVisible(false)
            updateLayout(true)
            restoreSearchState()
            scrollToTop()
        } else {
            super.onBackPressed()
        }
    }

    override fun scrollToTop() {
        if (!twoPaneMode || !focusedOnDetail) {
            super.scrollToTop()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        masterMenuItems.clear()
        detailMenuItems.clear()

        // Keep track of the items that are inflated statically.
        for (i in 0 until menu.size()) {
            masterMenuItems.add(menu.getItem(i))
        }

        // Items added from this menu belong to the master pane.
        if (masterMenuResId != 0) {
            menuInflater.inflate(masterMenuResId, menu)
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                if (!masterMenuItems.contains(item)) {
                    masterMenuItems.add(item)
                }
            }
        }

        // Inflate the remaining menu items; they are shown and hidden together with the detail pane.
        if (detailMenuResId != 0) {
            menuInflater.inflate(detailMenuResId, menu)
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                if (!masterMenuItems.contains(item) && item.isVisible) {
                    detailMenuItems.add(item)
                }
            }
        }
        setDetailMenuVisible(detailShowing)

        // In the two-pane layout, hide the master items when the detail view is visible.
        setSearchMenuItemsVisible(!(twoPaneMode && focusedOnDetail))
        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clear out the references we will not need once we are destroyed.
        selectedEntity = null
        masterMenuItems.clear()
        detailMenuItems.clear()
    }

    override fun onRestoreInstanceState(state: Bundle) {
        // Search state is settled before super restores the rest.
        if (twoPaneMode && focusedOnDetail) {
            collapseSearch()
        } else {
            restoreSearchState()
        }
        super.onRestoreInstanceState(state)
    }

    @CallSuper
    override fun onSaveInstanceState(out: Bundle) {
        super.onSaveInstanceState(out)

        // Save the currently viewed entity.
        if (selectedEntity != null) {
            out!!.putSerializable(KEY_ENTITY_NAME, selectedEntity)
        }
        // The sentinel is not written, so a restore without this key keeps Long.MAX_VALUE.
        if (pendingEntityId != Long.MAX_VALUE) {
            out!!.putLong(KEY_ENTITY_ID, pendingEntityId)
        }
        out!!.putBoolean(KEY_DETAIL_SHOWING, detailShowing)
        if (selectedId != null) {
            out.putLong(KEY_LAST_SELECTED_ID, selectedId!!)
        }
        out.putBoolean(KEY_FOCUSED_ON_DETAIL, focusedOnDetail)
    }

    @Synchronized
    override fun refresh() {
    }

    /**
     * Update the layout to work with the appropriate screen size. The decision mostly involves
     * whether the UI will be displayed side by side or not.
     *
     * @param shrinkEnabled True if shrink animations should be scheduled
     */
    private fun updateLayout(shrinkEnabled: Boolean) {
        val screenWidth = resources.configuration.screenWidthDp
        val screenHeight = resources.configuration.screenHeightDp
        val detailView = findViewById<View>(R.id.detailGroup)!!
        val masterView = findViewById<View>(R.id.masterGroup)!!
        val topView = findViewById<View>(R.id.topLevelContainer) as LinearLayout
        val width = topView.width

        // Determine if the UI should be side by side or not.
        twoPaneMode = screenWidth < 600 || screenHeight < 568

        // Side-by-side mode means to display the master and detail views together.
        val masterVisibility = if (twoPaneMode && focusedOnDetail) View.GONE else View.VISIBLE
        val detailVisibility = if (twoPaneMode && !focusedOnDetail) View.GONE else View.VISIBLE

        // With width 1080, the padding becomes -540 on each side. createExpandMaster later
        // restores padding 0 and weight 2.
        val changeLinearLayoutWeight: () -> Boolean = {

            // Widen the container past both screen edges and give the detail view
            // a weight of 1.
            topView.setPadding(-width / 2, 0, -width / 2, 0)
            val detailLayoutParams = detailView.layoutParams as LinearLayout.LayoutParams
            detailLayoutParams.weight = 1.0f
            true
        }
        pendingActions.setActions(
                ArrayList<() -> Boolean>().apply {
                    // Wide layout: show both fragments, then apply the final visibilities without
                    // animation.
                    if (!twoPaneMode) {
                        // In side-by-side mode both fragments are shown.
                        add(createShowFragments())
                        add(createExpandMaster(
                                detailVisibility, masterVisibility, topView, detailView,
                                masterView))
                    } else {
                        // The animated order is: widen the container, show both, slide, hide the
                        // one leaving, then apply the final state. Without animation, only the
                        // hide and final steps run.
                        if (shrinkEnabled) {
                            add(changeLinearLayoutWeight)
                            add(createShowFragments())
                            add(createSlideFragment(detailView, masterView, detailVisibility, topView, width))
                            add(createSwapFragments())
                            add(createExpandMaster(
                                    detailVisibility, masterVisibility, topView,
                                    detailView, masterView))
                        } else {
                            add(createSwapFragments())
                            add(createExpandMaster(
                                    detailVisibility, masterVisibility, topView,
                                    detailView, masterView))
                        }
                    }
                })

        // Start the layout queue going.
        pendingActions.runSequentially()
    }

    private fun createShowFragments(): () -> Boolean {
        return {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.show(detailFragment!!)
            transaction.show(fragment!!)
            transaction.commit()
            // Applied immediately so the next step sees the fragments' new visibility.
            supportFragmentManager.executePendingTransactions()
            true
        }
    }

    private fun createExpandMaster(detailVisibility: Int,
                                   masterVisibility: Int,
                                   topView: LinearLayout,
                                   detailView: View,
                                   masterView: View): () -> Boolean {
        return {

            // Apply the final visibilities and reset the container's offsets.
            detailView.visibility = detailVisibility
            masterView.visibility = masterVisibility
            topView.setPadding(0, 0, 0, 0)
            val detailLayoutParams = detailView.layoutParams as LinearLayout.LayoutParams
            detailLayoutParams.weight = 2.0f
            topView.translationX = 0.0f
            updateTitle()
            true
        }
    }

    private fun createSlideFragment(detailView: View,
                                    masterView: View,
                                    detailVisibility: Int,
                                    topView: LinearLayout,
                                    width: Int): () -> Boolean {
        return {

            // Slide the new fragment in from the correct side of the screen.
            detailView.visibility = View.VISIBLE
            masterView.visibility = View.VISIBLE
            // With width 1080 and the detail being hidden, the offset is -1080. The container
            // starts at -540 and animates to 540 over 100 ms.
            val offset = if (detailVisibility == View.GONE) -width else width
            topView.translationX = offset * .5f

            // Animate the top-level container to the appropriate position.
            val destination = -topView.translationX.toDouble()
            val parent = topView.parent as ViewGroup
            // Lets the translated container draw outside its parent's bounds during the slide.
            parent.clipChildren = false
            topView.animate().translationX(destination.toFloat())
                    .setDuration(100)
                    .setListener(ExpandAnimationEndListener(this@AbstractMasterDetailActivity))
                    .start()
            // The only step that returns false.
            false
        }
    }

    private fun createSwapFragments(): () -> Boolean {
        return {
            val transaction = supportFragmentManager.beginTransaction()
            val hideFragment: Fragment?
            if (focusedOnDetail) {
                transaction.show(detailFragment!!)
                hideFragment = fragment
            } else {
                transaction.show(fragment!!)
                hideFragment = detailFragment
            }
            transaction.hide(hideFragment!!)
            transaction.commit()
            supportFragmentManager.executePendingTransactions()
            true
        }
    }

    /**
     * Load the specific entity based on the provided id.
     *
     * @param entityId Id to select and show
     */
    protected abstract fun loadEntityAsync(entityId: Long, listener: HostedRequestTask<D?>?)
    protected abstract fun loadPageAsync(offset: Int, limit: Int, listener: RequestCallback<Page<ENTITY?>>?)

    fun loadEntity(entityId: Long) {
        invalidateOptionsMenu()
        // Recorded so the same entity is reloaded after recreation.
        pendingEntityId = entityId
        setTitle(if (titleText != null) titleText else "...")
        // Cleared so refreshDetail and saved state never show the previous entity during the load.
        selectedEntity = null
        // The empty view stands in for the detail until the result arrives.
        runOnUiThread { detailFragment?.showEmptyView() }
        loadEntityAsync(entityId, object : HostedRequestTask<D?>(this@AbstractMasterDetailActivity, 2) {
            override fun onResult(device: D?) {
                // The result is dropped if another id was selected while it loaded.
                if (entityId == selectedId) {
                    selectedEntity = device
                    showDetail(device as D)
                    onEntityShown()
                }
            }

            override fun onFailed(error: Throwable?) {
                // On failure the detail keeps the empty view shown above.
                showErrorDialog(R.string.error, R.string.error_unknown, android.R.string.ok, error, false)
            }
        })
    }

    /**
     * Show the detail pane.
     */
    fun showDetailPane() {
        // Search is collapsed before the detail takes focus, because the narrow layout hides
        // search items while it is focused.
        collapseSearch()
        focusedOnDetail = true
        updateLayout(true)
    }

    /**
     * Create a fragment instance to display single entity details.
     */
    protected open fun createDetailFragment(): AbstractEntityFragment<D, LISTENER> = onCreateEntityFragment() as AbstractEntityFragment<D, LISTENER>

    /** The detail fragment for subclasses that create it under this name (raw type, from Java). */
    open fun onCreateEntityFragment(): AbstractEntityFragment<*, *>? = null
}
