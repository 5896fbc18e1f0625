/*
 * Hosts a master fragment and a detail fragment side by side when both screen dimensions are at
 * least 600dp, and one at a time otherwise. Subclasses supply the two fragments and a hook that
 * runs after a new detail is shown. onPreCreate reuses any fragments the manager already holds in
 * the two containers and creates only the missing ones. Every pane change goes through
 * updatePaneLayout, which queues a list of steps on paneTransitions and ends by refreshing the
 * title and which menu items are visible. Menu items are split into master and detail ids by
 * comparing the menu's ids before and after each fragment adds its items.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.selnenia.kace.common.ui.AbstractDrawerActivity
import com.selnenia.kace.k1mobile.activities.help.HelpActivity
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity
import com.selnenia.kace.k1mobile.activities.settings.SettingsActivity
import com.kace.k1mobile.R
import app.dialog.LogoutDialogFragment
import util.SequentialActionQueue

abstract class TwoPaneActivity : AbstractDrawerActivity() {
    /**
     * Ids the master fragment added in onCreateOptionsMenu. Stays empty until the menu is built
     * while a master exists.
     */
    private var masterMenuIds: List<Int> = emptyList()
    private var detailMenuIds: List<Int> = emptyList()
    private val mHandler: Handler = Handler()
    @JvmField
    var masterFragment: Fragment? = null
    @JvmField
    var detailFragment: Fragment? = null
    @JvmField
    var narrowScreen: Boolean = false
    @JvmField
    var showingDetail: Boolean = false
    @JvmField
    val paneTransitions: SequentialActionQueue = SequentialActionQueue()

    // Builds the title from the visible panes and shows the master pane's subtitle
    private fun updateTitle() {
        // Runs on every layout change through applyVisibility, so menu visibility tracks the pane
        // that is shown.
        updateMenuItems(false)
        val labels: List<String?>
        if (narrowScreen) {
            val provider = (if (showingDetail) detailFragment else masterFragment) as? LabelProvider
            labels = listOf(provider?.getTitle())
            subtitleView?.text = provider?.getSubtitle() ?: ""
        } else {
            val masterProvider = masterFragment as? LabelProvider
            val detailProvider = detailFragment as? LabelProvider
            labels = listOf(masterProvider?.getTitle(), detailProvider?.getTitle())
            subtitleView?.text = masterProvider?.getSubtitle() ?: ""
        }
        // Null titles are dropped, so a wide screen with master title "Tickets" and no detail
        // title gives "Tickets", not "Tickets / ".
        title = labels.filterNotNull().joinToString(" / ")
    }

    /**
     * Does nothing until a menu exists. A narrow screen showing the detail shows only detail
     * items; a narrow screen showing the master shows only master items; a wide screen shows both.
     */
    private fun updateMenuItems(collapse: Boolean) {
        val menu: Menu = optionsMenu ?: return
        val shownIds: MutableList<Int> = mutableListOf()
        val hiddenIds: MutableList<Int> = mutableListOf()
        if (narrowScreen && showingDetail) {
            shownIds.addAll(detailMenuIds)
            hiddenIds.addAll(masterMenuIds)
        } else {
            // Since the outer test failed, this reduces to a wide screen.
            if (!this.narrowScreen || this.showingDetail) {
                shownIds.addAll(masterMenuIds)
                shownIds.addAll(detailMenuIds)
            } else {
                shownIds.addAll(masterMenuIds)
                hiddenIds.addAll(detailMenuIds)
            }
        }
        for (itemId in shownIds) {
            val item = menu.findItem(itemId)
            if (item != null) {
                item.setVisible(true)
            }
        }
        for (hiddenId in hiddenIds) {
            val hiddenItem = menu.findItem(hiddenId)
            if (hiddenItem != null) {
                hiddenItem.setVisible(false)
                // Only hidden items are collapsed, and every call in this class passes false.
                if (collapse) {
                    hiddenItem.collapseActionView()
                }
            }
        }
    }

    /**
     * Replaces any current detail fragment with the given one and switches to it, animating on a
     * narrow screen.
     */
    fun showDetail(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val previousDetail: Fragment? = detailFragment
        if (previousDetail != null) {
            fragmentTransaction.remove(previousDetail)
        }
        fragmentTransaction.add(R.id.detailFragmentContainer, fragment)
        fragmentTransaction.commit()
        // Forces the add to complete now, so the show and hide steps in updatePaneLayout act on an
        // attached fragment.
        supportFragmentManager.executePendingTransactions()
        showingDetail = true
        detailFragment = fragment
        updatePaneLayout(true)
        // Rebuilds the menu so that the new fragment's items are collected into detailMenuIds.
        invalidateOptionsMenu()
        onDetailShown()
        (detailFragment as? LabelProvider)?.reset()
    }

    abstract fun onDetailShown()

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.activity_all, menu)
        // Called after inflating activity_all, so the ids from both this inflate and the
        // superclass end up in knownIds and are never credited to a fragment.
        super.onCreateOptionsMenu(menu)
        // Each fragment's ids are whatever appears that is not already known. An id a fragment
        // shares with an earlier item is therefore not attributed to it.
        val knownIds: ArrayList<Int> = ArrayList(collectNewMenuIds(menu, emptyList()))
        if (masterFragment != null) {
            masterFragment?.onCreateOptionsMenu(menu, getMenuInflater())
            masterMenuIds = collectNewMenuIds(menu, knownIds)
            knownIds.addAll(masterMenuIds)
        }
        if (detailFragment != null) {
            detailFragment?.onCreateOptionsMenu(menu, getMenuInflater())
            detailMenuIds = collectNewMenuIds(menu, knownIds)
            knownIds.addAll(detailMenuIds)
        }
        updateMenuItems(false)
        return true
    }

    /**
     * Returns the menu's ids that are absent from list, in menu order. Duplicate ids in the menu
     * are returned once per occurrence.
     */
    fun collectNewMenuIds(menu: Menu, list: List<Int>): List<Int> {
        val newIds: MutableList<Int> = mutableListOf()
        for (i in 0 until menu.size()) {
            val itemId = menu.getItem(i).getItemId()
            if (!list.contains(itemId)) {
                newIds.add(itemId)
            }
        }
        return newIds
    }

    /**
     * Container lookups come first so that fragments restored by the manager are reused rather
     * than added twice.
     */
    override fun onPreCreate() {
        setContentLayout(R.layout.activity_two_pane)
        val manager = supportFragmentManager
        val existingDetail: Fragment? = manager.findFragmentById(R.id.detailFragmentContainer)
        masterFragment = manager.findFragmentById(R.id.fragmentContainer)
        detailFragment = existingDetail
        // Only the missing fragments are created, all within one transaction.
        if (masterFragment == null || detailFragment == null) {
            val beginTransaction = supportFragmentManager.beginTransaction()
            if (detailFragment == null) {
                detailFragment = createDetailFragment()
                beginTransaction.add(R.id.detailFragmentContainer, detailFragment!!)
            }
            if (masterFragment == null) {
                masterFragment = createMasterFragment()
                beginTransaction.add(R.id.fragmentContainer, masterFragment!!)
            }
            beginTransaction.commit()
        }
        // No animation on creation. showingDetail is still false here, so a narrow screen starts
        // on the master.
        updatePaneLayout(false)
    }

    abstract fun createDetailFragment(): Fragment

    abstract fun createMasterFragment(): Fragment

    /**
     * Picks the layout mode from the current configuration and runs the matching sequence of steps
     * on paneTransitions. Wide screens show both panes. A narrow screen shows a single pane, and
     * when update is true it first slides between the panes.
     */
    private fun updatePaneLayout(update: Boolean) {
        val screenWidthDp: Int = getResources().getConfiguration().screenWidthDp
        val screenHeightDp: Int = getResources().getConfiguration().screenHeightDp
        val detailGroup = findViewById<View>(R.id.detailGroup)!!
        val masterGroup = findViewById<View>(R.id.masterGroup)!!
        val topLevelContainer: LinearLayout = findViewById<View>(R.id.topLevelContainer) as LinearLayout
        val measuredWidth: Int = topLevelContainer.getWidth()
        // Only one pane is shown when either screen dimension is below 600dp
        narrowScreen = (screenWidthDp < 600 || screenHeightDp < 600)
        // Visibility values: 8 is View.GONE and 0 is View.VISIBLE. On a wide screen both are 0.
        val collapseDetail: Int = if (narrowScreen && !showingDetail) 8 else 0
        val collapseMaster: Int = if (narrowScreen && showingDetail) 8 else 0

        // Pulls the container out by half its width on each side and gives the detail group weight
        // 1, so both groups fit during the slide.
        val expandContainer: () -> Boolean = {
            topLevelContainer.setPadding(-measuredWidth / 2, 0, -measuredWidth / 2, 0)
            (detailGroup.getLayoutParams() as LinearLayout.LayoutParams).weight = 1.0f
            true
        }
        val showBoth: () -> Boolean = {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.show(detailFragment!!)
            fragmentTransaction.show(masterFragment!!)
            fragmentTransaction.commit()
            supportFragmentManager.executePendingTransactions()
            true
        }
        val showSingle: () -> Boolean = {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            val hiddenFragment: Fragment?
            if (showingDetail) {
                fragmentTransaction.show(detailFragment!!)
                hiddenFragment = masterFragment
            } else {
                fragmentTransaction.show(masterFragment!!)
                hiddenFragment = detailFragment
            }
            fragmentTransaction.hide(hiddenFragment!!)
            fragmentTransaction.commit()
            supportFragmentManager.executePendingTransactions()
            true
        }
        // Offsets the container by half its width and animates it back into place
        val slidePanes: () -> Boolean = {
            detailGroup.setVisibility(View.VISIBLE)
            masterGroup.setVisibility(View.VISIBLE)
            val collapseAnimateWidth: Int = if (collapseDetail == View.GONE) -measuredWidth else measuredWidth
            topLevelContainer.setTranslationX(collapseAnimateWidth * 0.5f)
            val translationX: Float = (-topLevelContainer.getTranslationX())
            val parent = topLevelContainer.getParent() as ViewGroup
            parent.setClipChildren(false)
            topLevelContainer.animate().translationX(translationX).setDuration(100L)
                .setListener(CollapseAnimationEndListener(this@TwoPaneActivity)).start()
            false
        }
        // Applies the final visibilities and restores the padding, the detail weight of 2 and the
        // zero translation that the expand and slide steps changed.
        val applyVisibility: () -> Boolean = {
            detailGroup.setVisibility(collapseDetail)
            masterGroup.setVisibility(collapseMaster)
            topLevelContainer.setPadding(0, 0, 0, 0)
            (detailGroup.getLayoutParams() as LinearLayout.LayoutParams).weight = 2.0f
            topLevelContainer.setTranslationX(0.0f)
            updateTitle()
            true
        }
        // The animated sequence is used only on a narrow screen when update is true, which happens
        // from showDetail and onBackPressed.
        val transitions: List<() -> Boolean> = if (!narrowScreen) {
            listOf(showBoth, applyVisibility)
        } else if (!update) {
            listOf(showSingle, applyVisibility)
        } else {
            listOf(
                expandContainer,
                showBoth,
                slidePanes,
                showSingle,
                applyVisibility
            )
        }
        paneTransitions.setActions(transitions)
        paneTransitions.runSequentially()
    }

    override fun onBackPressed() {
        // On a narrow screen showing the detail, Back returns to the master pane instead of
        // leaving the activity.
        if (!narrowScreen || !showingDetail) {
            super.onBackPressed()
        } else {
            showingDetail = false
            updatePaneLayout(true)
            invalidateOptionsMenu()
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val id: Int = menuItem.getItemId()
        if (id != R.id.menu_settings) {
            when (id) {
                R.id.menu_home -> {
                    val homeIntent = Intent(this, AdminHomeActivity::class.java)
                    // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing home instance
                    // rather than stacking another one.
                    homeIntent.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true)
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(homeIntent)
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
                    return true
                }
                R.id.menu_help -> {
                    startActivity(Intent(this, HelpActivity::class.java))
                    return true
                }
                R.id.menu_logout -> {
                    LogoutDialogFragment.showLogoutDialog(this)
                    return true
                }
                else -> return super.onOptionsItemSelected(menuItem)
            }
        } else {
            startActivity(Intent(this, SettingsActivity::class.java))
            return true
        }
    }

    /**
     * Copies bundle, so the caller's Bundle is not modified, then adds i under "RequestCode"
     * before showing the confirmation dialog tagged "AlertDialog".
     */
    fun showAbandonChangesDialog(i: Int, bundle: Bundle) {
        val args: Bundle = Bundle(bundle)
        args.putInt("RequestCode", i)
        AlertDialogFragment.newInstanceWithNegative(R.string.confirmation_dialog_title, R.string.abandon_changes_dialog_message, R.string.confirmation_dialog_yes, R.string.confirmation_dialog_no, android.R.drawable.ic_dialog_alert, args).show(supportFragmentManager, "AlertDialog")
    }
}
