/*
 * Shows one entity inside the container passed to onCreateView, swapping between the content view
 * from createContentView and empty or error views that are inflated on first use. onCreateView
 * must run before showEntity, showEmptyView or showErrorView, because those methods act on the
 * stored container and content view. onDestroyView drops those references again. The host is taken
 * from the activity in onAttach and cleared on detach and destroy.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fragments.ApplianceFragment
import app.model.BaseEntity

abstract class AbstractEntityFragment<T : BaseEntity?, E : AbstractEntityFragment.EntityHost?> :
    ApplianceFragment() {
    @JvmField
    var entityHost: E? = null

    fun getEntityHost(): E? = entityHost

    /**
     * Implemented by activities that host this fragment.
     */
    interface EntityHost

    @JvmField
    protected var container: ViewGroup? = null
    private var contentView: View? = null

    protected var emptyView: View? = null
    protected var errorView: View? = null
    @JvmField
    var emptyLayoutId = 0

    fun setEmptyLayoutId(layoutId: Int) {
        emptyLayoutId = layoutId
    }
    @JvmField
    var errorLayoutId = 0

    override fun onDetach() {
        super.onDetach()
        entityHost = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached empty and error views are taken out of their parent before their references
        // are dropped.
        errorView?.let { container?.removeView(it) }
        emptyView?.let { container?.removeView(it) }
        container = null
        contentView = null
        emptyView = null
        errorView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        entityHost = null
    }

    protected abstract fun createContentView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?

    fun showEntity(entity: T?) {
        // The container is cleared first, because adding a view that already has a parent throws.
        // A null entity still shows the content view but leaves it unbound.
        container?.removeAllViews()
        container?.addView(contentView)
        container?.forceLayout()
        if (entity != null) {
            bindEntity(entity)
        }
    }

    fun showErrorView() {
        // A layout id of 0 means no error view is set, so nothing changes. If there is no
        // activity, errorView stays null and inflation is retried on the next call.
        if (errorLayoutId != 0) {
            if (errorView == null) {
                errorView = if (activity != null) activity!!.layoutInflater.inflate(
                        errorLayoutId,
                        null
                    ) else null
            }
            container?.removeAllViews()
            container?.addView(errorView)
        }
    }

    fun showEmptyView() {
        // An emptyLayoutId of 0 makes this method do nothing, the same way errorLayoutId does for
        // showErrorView.
        if (emptyLayoutId != 0) {
            if (emptyView == null) {
                emptyView = if (activity != null) activity!!.layoutInflater.inflate(
                        emptyLayoutId,
                        null
                    ) else null
            }
            container?.removeAllViews()
            container?.addView(emptyView)
        }
    }

    protected abstract fun bindEntity(entity: T)

    /**
     * Scroll the shown entity back to its start. Subclasses with their own scrolling view override it.
     */
    /** When set before the view is made, changes of the shown content animate. */
    var transitionsEnabled = false

    open fun scrollToTop() {
        contentView?.scrollTo(0, 0)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast to E is unchecked, so it only works if E matches the activity's type.
        if (activity is EntityHost) {
            entityHost = activity as E
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (this is OptionsMenuHost) {
            setHasOptionsMenu(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.container = container
        contentView = createContentView(inflater, container, savedInstanceState)
        // This only takes effect when transitionsEnabled is set before the view is created and the
        // content root is a ViewGroup.
        if (transitionsEnabled) {
            (contentView as? ViewGroup)?.layoutTransition = android.animation.LayoutTransition()
        }
        return contentView
    }
}
