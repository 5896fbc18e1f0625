/*
 * Pairs an attach and a detach callback, each taking one entity of the base type.
 */
package app.callback;

import app.model.BaseEntity;

public interface Attachable<T extends BaseEntity> {

    void onAttach(T raw);

    void onDetach(T raw);
}
