/*
 * Records the id of the last clicked entity, then forwards the click to a listener supplied
 * through setItemClickListener.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import app.callback.ViewBinder;
import app.model.BaseEntity;

public abstract class AbstractSingleSelectEntityListFragment<T extends BaseEntity>
        extends AbstractEntityListFragment<T> {
    public long selectedId;
    public ViewBinder<T> selectionListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Goes through super because setItemClickListener is overridden here; the override would
        // store this handler as selectionListener instead.
        super.setItemClickListener(new ViewBinder<T>() {
            @Override
            public void bind(T entity, View v) {
                selectedId = entity.id;

                // fire up the item click listeners if it exists
                if (selectionListener != null) {
                    selectionListener.bind(entity, v);
                }
            }
        });
    }

    /**
     * Callers' listeners are kept apart, so they run after selectedId is updated and cannot
     * replace the handler that records it.
     */
    @Override
    public void setItemClickListener(ViewBinder<T> itemSelectListener) {
        this.selectionListener = itemSelectListener;
    }

}
