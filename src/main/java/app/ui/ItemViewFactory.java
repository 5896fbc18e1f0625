/*
 * Contract for list items: createView builds an item view inside a parent, and createHolder wraps
 * that view in a holder that binds one entity and later unbinds it.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import app.model.BaseEntity;

public interface ItemViewFactory<E extends BaseEntity> {

    interface ItemViewHolder<E> {
        void bind(E item);

        void unbind();
    }

    View createView(ViewGroup parent);

    ItemViewHolder<E> createHolder(View view);
}
