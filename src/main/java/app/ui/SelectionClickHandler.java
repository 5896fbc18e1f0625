/*
 * Master-detail click handler. A click on an entity other than the current selection, or any click
 * in two-pane mode, opens the detail pane, records the entity id as selected and loads that
 * entity.
 */
package app.ui;

import android.view.View;

import app.callback.ViewBinder;
import app.model.BaseEntity;

public final class SelectionClickHandler implements ViewBinder<BaseEntity> {
    public final Object owner;

    public SelectionClickHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public void bind(BaseEntity entity, View view) {
        // The owner must be an AbstractMasterDetailActivity; any other object makes this cast
        // throw ClassCastException.
        AbstractMasterDetailActivity abstractMasterDetailActivity = (AbstractMasterDetailActivity) this.owner;
        long id = entity.id;
        Long currentId = abstractMasterDetailActivity.selectedId;
        // A null selectedId counts as a different selection, so the first click always opens the
        // pane.
        boolean sameSelection = currentId != null && id == currentId.longValue();
        if (!sameSelection || abstractMasterDetailActivity.twoPaneMode) {
            abstractMasterDetailActivity.showDetailPane();
            abstractMasterDetailActivity.selectEntityId(entity.id);
            abstractMasterDetailActivity.loadEntity(entity.id);
        }
    }
}
