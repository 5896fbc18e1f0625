/*
 * Turns each list click into a toggle over a set of selected entity ids. When an id leaves or
 * enters the set, an optional listener is told.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import app.callback.Attachable;
import app.callback.ViewBinder;
import app.model.BaseEntity;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractMultiSelectEntityListFragment<T extends BaseEntity>
        extends AbstractEntityListFragment<T> {

    /**
     * A click on an entity whose id is already in the set removes that id; any other click adds
     * it.
     */
    public final Set<Long> selectedIds = new HashSet<>();
    public Attachable<T> selectionListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is set after super.n0, so it replaces any listener given earlier. Removing an id
        // calls onDetach and adding one calls onAttach.
        itemClickListener = new ViewBinder<T>() {
            @Override
            public void bind(T entity, View v) {
                if(selectedIds.contains(entity.id)){
                    selectedIds.remove(entity.id);
                    if(selectionListener != null) {
                        selectionListener.onDetach(entity);
                    }
                } else {
                    selectedIds.add(entity.id);
                    if(selectionListener != null) {
                        selectionListener.onAttach(entity);
                    }
                }
            }
        };
    }

}
