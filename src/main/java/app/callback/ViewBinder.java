package app.callback;

import android.view.View;

import app.model.BaseEntity;

/**
 * Fills one view from one entity; T must extend BaseEntity.
 */
public interface ViewBinder<T extends BaseEntity> {

    /**
     * Binds data to a view.
     * @param data Data to bind.
     * @param view View to bind data to.
     */
    void bind(T data, View view);
}
