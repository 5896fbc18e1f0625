/*
 * Adapts one ListView's scroll callbacks into four java.util.Observable channels: direction,
 * speed, visible position and scroll state. onScroll finds direction and speed by comparing the
 * new first visible row with the one held by positionObservable. It then overwrites that stored
 * position. onScrollStateChanged repeats the direction check and publishes the scroll state with
 * the current first row. Because positionObservable is also the memory of the previous first row,
 * setPosition must stay after the comparisons in onScroll.
 */
package app.ui;

import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Observable;

public class ListScrollObserver implements AbsListView.OnScrollListener {

    public ScrollDirectionObservable directionObservable = new ScrollDirectionObservable();
    public ScrollSpeedObservable speedObservable = new ScrollSpeedObservable();

    public ScrollPositionObservable positionObservable = new ScrollPositionObservable();
    public VisibleRangeObservable visibilityObservable = new VisibleRangeObservable();

    public long lastScrollTime = 0;
    public ListView listView;

    public class ScrollDirectionObservable extends Observable {
        /**
         * Both callbacks pass false when the first visible row index grows and true when it
         * shrinks.
         */
        public Boolean scrollingUp = false;

        public void setDirection(boolean direction) {
            this.scrollingUp = direction;

            // register that we're publishing out an updated change
            setChanged();

            // notify our observers with our value
            notifyObservers(scrollingUp);
        }
    }

    public class ScrollSpeedObservable extends  Observable {
        public Double speed = 0.0;

        public void setSpeed(double speed) {
            this.speed = speed;

            setChanged();
            notifyObservers(this.speed);
        }
    }

    public class ScrollPositionObservable extends Observable {
        public class ScrollPosition {
            public int firstVisible = 0;
            /**
             * Filled from visibleItemCount, so this holds how many rows are visible, not the index
             * of the last one.
             */
            public int lastVisible = 0;
        }

        /**
         * One instance is reused and mutated on every setPosition, so a reference kept by an
         * observer shows later values.
         */
        public ScrollPosition position = new ScrollPosition();

        public void setPosition(int first, int last) {
            this.position.firstVisible = first;
            this.position.lastVisible = last;

            setChanged();
            notifyObservers(position);
        }
    }

    public class VisibleRangeObservable extends Observable {
        public class VisibleRange {
            public int first = 0;

            // scroll state of the list; 0 means idle
            public int count = Integer.MAX_VALUE;
        }

        public VisibleRange range = new VisibleRange();

        /**
         * The argument order is count first, then first; onScrollStateChanged passes the scroll
         * state as _count.
         */
        public void setRange(int _count, int _first) {
            this.range.count = _count;
            this.range.first = _first;

            setChanged();
            notifyObservers(this.range);
        }
    }

    public ListScrollObserver(ListView listView) {
        this.listView = listView;
    }

    /**
     * Publishes scroll direction, speed and position changes of the observed list.
     *
     * @param view on scrolled view instance
     * @param firstVisibleItem position of first visible item
     * @param visibleItemCount total number of visible items in this view
     * @param totalItemCount total item count available via this view instance
     */
    @Override
    public void onScroll(
            AbsListView view,
            int firstVisibleItem,
            int visibleItemCount,
            int totalItemCount
    ) {
        // Callbacks from any view whose id differs from the observed list's id are ignored.
        if (view.getId() == listView.getId()) {
            final int currentFirstVisibleItem = firstVisibleItem;
            // Still holds the first row from the previous onScroll, because setPosition is only
            // called below.
            int lastFirstVisibleItem = positionObservable.position.firstVisible;

            if(directionObservable.countObservers() > 0) {
                // An unchanged first row publishes no direction.
                if (currentFirstVisibleItem > lastFirstVisibleItem) {
                    directionObservable.setDirection(false);
                } else if (currentFirstVisibleItem < lastFirstVisibleItem) {
                    directionObservable.setDirection(true);
                }
            }

            // Speed is measured only when the first row changes, so lastScrollTime marks the
            // previous row change.
            if(
                speedObservable.countObservers() > 0 &&
                lastFirstVisibleItem != currentFirstVisibleItem
            ) {
                // compute speed for rate-related classes
                long currentTime = System.currentTimeMillis();
                // This equals 1000 divided by the elapsed milliseconds: row changes 50 ms apart
                // give 20.0. On the first change, lastScrollTime is 0, so the elapsed time is the
                // whole clock value and speed is near zero. Equal timestamps make this double
                // division yield Infinity.
                double speed = 1.0 / (currentTime - lastScrollTime) * 1000.0;

                lastScrollTime = currentTime;
                speedObservable.setSpeed(speed);
            }

            // Published on every onScroll, even when the first row is unchanged.
            positionObservable.setPosition(firstVisibleItem, visibleItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getId() == listView.getId()) {
            // This callback gives no first row, so it is read from the view. positionObservable is
            // left as is, so the next onScroll still compares against the previous onScroll.
            int currentFirstVisibleItem = view.getFirstVisiblePosition();

            if(directionObservable.countObservers() > 0) {
                int lastFirstVisibleItem = positionObservable.position.firstVisible;
                if (currentFirstVisibleItem > lastFirstVisibleItem) {
                    directionObservable.setDirection(false);
                } else if (currentFirstVisibleItem < lastFirstVisibleItem) {
                    directionObservable.setDirection(true);
                }
            }

            if (visibilityObservable.countObservers() > 0) {
                // scrollState uses the AbsListView constants, where 0 (SCROLL_STATE_IDLE) means
                // the list has stopped.
                visibilityObservable.setRange(scrollState, currentFirstVisibleItem);
            }
        }
    }
}
