package app.servicedesk.ui

import androidx.viewpager.widget.ViewPager
import events.PageChangeEvent
import r7.b_2

/**
 * Only c posts an event; a and b are left empty, so scrolling emits nothing.
 */
class PageChangeEventListener : ViewPager.i_2 {
    override fun a(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun b(value: Int) {}

    // Replaces the previous page change event with a fresh one
    override fun c(value: Int) {
        b_2.b().k(PageChangeEvent::class.java)
        b_2.b().h(PageChangeEvent())
    }
}
