package com.selnenia.kace.k1mobile.ui.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.kace.k1mobile.R
import kotlin.properties.Delegates

/**
 * This is the base view class for the views that are bound to entity items.
 *
 * When [isActive] is false the view is not clickable and, while it is actionable,
 * drawn faded. If the user lacks the permission to perform an action on this entity,
 * call [setPermitted] with false.
 *
 * If the view is not actionable then an arrow is not displayed.
 */
open class ItemView : FrameLayout {
    @JvmField protected var actionable = false
    @JvmField protected var permitted = true
    @JvmField protected var directlyEditable = false

    /**
     * Every assignment, including the ones in initialize, reruns refreshState.
     */
    var isActive: Boolean by Delegates.observable(false) { _, _, _ -> refreshState() }

    /** [isActive] under the name the Java item views read it by. */
    fun isActive2(): Boolean = isActive

    var rightArrowEnabled = true

    @BindView(R.id.right_arrow)
    @JvmField
    var mRightArrow: ImageView? = null

    @BindView(R.id.label)
    @JvmField
    var mLabelTextView: TextView? = null

    constructor(context: Context) : super(context) {
        initialize(context, null, 0)
        // Runs again after initialize because setting isActive there refreshed with actionable and
        // directlyEditable still at their old values.
        refreshState()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs, 0)
        refreshState()
    }

    open fun initialize(context: Context, attrs: AttributeSet?, defaultStyle: Int) {
        (this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(layoutResource, this)

        ButterKnife.bind(this, this)

        if (attrs != null) {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.ItemView,
                                                            defaultStyle, 0)
            val label = attributes.getString(R.styleable.ItemView_label)
            // Defaults to true when the attribute is absent. This refresh still sees the old
            // actionable value.
            isActive = attributes.getBoolean(R.styleable.ItemView_active, true)
            actionable = attributes.getBoolean(R.styleable.ItemView_actionable, true)
            directlyEditable = attributes.getBoolean(R.styleable.ItemView_directly_editable, false)
            // The typed array has to be recycled after the last read from it.
            attributes.recycle()

            this.label = label
        } else {
            // Without attributes the view starts inactive. Because actionable stays false, it is
            // unclickable, unfaded and shows no arrow.
            isActive = false
        }
    }

    open val layoutResource: Int
        get() = R.layout.view_item

    val rightArrowVisible: Boolean
        get() = mRightArrow?.visibility == View.VISIBLE

    open var label: String?
        get() = mLabelTextView?.text.toString()
        set(text) {
            mLabelTextView?.text = text
        }

    fun setLabel(textResId: Int) {
        label = context.getString(textResId)
    }

    fun setLabelColor(color: Int) {
        // Throws if the label view was not bound.
        mLabelTextView!!.setTextColor(color)
    }

    fun setLabelEnabled(enabled: Boolean) {
        mLabelTextView!!.isEnabled = enabled
    }

    fun setActionable(actionable: Boolean) {
        this.actionable = actionable
        refreshState()
    }

    fun setPermitted(permitted: Boolean) {
        this.permitted = permitted
        refreshState()
    }

    fun setDirectlyEditable(directlyEditable: Boolean) {
        // Does not refresh. The arrow only changes on the next refreshState call.
        this.directlyEditable = directlyEditable
    }

    fun setRightArrowAlpha(alpha: Float) {
        mRightArrow?.alpha = alpha
    }

    fun setRightArrowVisible(visible: Boolean) {
        // When rightArrowEnabled is false the arrow stays hidden even if visible is true.
        mRightArrow?.visibility = if (visible && rightArrowEnabled) View.VISIBLE else View.GONE
    }

    fun setRightArrowClickListener(listener: View.OnClickListener) {
        mRightArrow!!.setImageResource(R.drawable.icon_chevron)
        mRightArrow!!.setOnClickListener(listener)
    }

    open fun hasClickListener(): Boolean =
        hasOnClickListeners()

    open fun refreshState() {
        // With actionable and isActive true but permitted false, the view is unclickable and drawn
        // at alpha 0.5. With actionable false it is unclickable at alpha 1.0.
        val enabled = actionable && isActive && permitted
        // Only an actionable view that is inactive or not permitted is drawn faded
        val alpha = if (!actionable || (isActive && permitted)) 1.0f else 0.5f

        isClickable = enabled
        isLongClickable = enabled
        setRightArrowAlpha(alpha)
        mLabelTextView?.alpha = alpha

        // Directly editable items never show the arrow.
        setRightArrowVisible(actionable && !directlyEditable)
    }
}
