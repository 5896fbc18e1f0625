package app.servicedesk.ui

import androidx.viewpager.widget.ViewPager
import events.PageChangeEvent
import de.greenrobot.event.EventBus

/**
 * Only onPageSelected posts an event; the scroll callbacks are left empty, so scrolling emits
 * nothing.
 */
class PageChangeEventListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(value: Int) {}

    // Replaces the previous page change event with a fresh one
    override fun onPageSelected(value: Int) {
        EventBus.getDefault().removeStickyEvent(PageChangeEvent::class.java)
        EventBus.getDefault().postSticky(PageChangeEvent())
    }
}
