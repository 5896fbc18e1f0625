package activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.callback.RequestCallback;
import app.model.Device;
import app.ui.AbstractEntityFragment;

/**
 * Activity hosting a single {@link AbstractEntityFragment}. The entity whose id is passed in the
 * intent extras is loaded and handed to the fragment.
 *
 * @param <T> The entity type shown by the fragment.
 * @param <E> The host type of the fragment.
 */
public abstract class EntityActivity<T extends Device, E extends AbstractEntityFragment.EntityHost> extends DrawerMenuActivity implements AbstractEntityFragment.EntityHost {
    public static final int INITIAL_STATE = 0;

    /**
     * The loaded entity, kept across state restores.
     */
    public T entity;

    /**
     * The identifier of the entity.
     */
    public long entityId = 0L;

    /**
     * The name of the entity, used as the title until the entity is loaded.
     */
    public String entityName;

    /**
     * When true, a restored entity is not handed to the fragment again.
     */
    public boolean loaded = false;

    /**
     * The hosted entity fragment.
     */
    public AbstractEntityFragment<T, E> listFragment;

    /**
     * Whether the activity was created from a saved state.
     */
    public boolean restored;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDeferredStart uses this to decide whether to show the saved entity or start a fresh
        // load.
        this.restored = (savedInstanceState != null);

        if (this.restored) {
            // This key must match the one written in onSaveInstanceState.
            entity = (T) savedInstanceState.getSerializable("com.selnenia.kace.k1mobile.activities.common.AbstractEntityActivity.entityName");
        }

        // The intent must carry extras; a missing EntityID reads as 0.
        this.entityId = getIntent().getExtras().getLong("EntityID");
        this.entityName = getIntent().getExtras().getString("EntityName");

        setContentLayout(R.layout.activity_single_fragment);

        // Check if the target fragment exists, if not add it.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the existing fragment is reused, so a second copy is not added.
        listFragment = (AbstractEntityFragment<T, E>) fragmentManager.findFragmentById(R.id.fragmentContainer);
        if (listFragment == null) {
            listFragment = createFragment();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragmentContainer, listFragment);
            transaction.commit();
        }
    }

    /**
     * Subclasses return a new instance of the fragment to host.
     *
     * @return Returns an instance of {@link AbstractEntityFragment}.
     */
    @NonNull
    public abstract AbstractEntityFragment<T, E> createFragment();

    /**
     * Uses the loaded entity's id when present, otherwise the id from the intent.
     */
    public long getManagedInstallId() {
        return (entity != null) ? entity.id : entityId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listFragment = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("com.selnenia.kace.k1mobile.activities.common.AbstractEntityActivity.entityName", this.entity);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (entityName != null) {
            setTitle(entityName);
        }

        setSubtitleVisibility(8);
    }

    @Override
    public void onDeferredStart() {
        // A restored entity is shown without reloading; loaded suppresses handing it to the
        // fragment again.
        if (this.restored && (this.entity != null)) {
            setTitle(this.entity.displayName);
            if (!this.loaded) {
                refreshFragment();
            }
        } else {
            listFragment.showEmptyView();
            // Bound to the looper of the thread running onDeferredStart.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // The delayed task can fire after running has turned false; in that case
                    // nothing is loaded.
                    if (!started) {
                        return;
                    }
                    // Load the entity, then show it in the fragment.
                    loadEntity(entityId, new HostedRequestTask<T>(EntityActivity.this, 2) {
                        @Override
                        public void onResult(T result) {
                            entity = result;
                            setTitle(entity.displayName);
                            refreshFragment();
                        }

                        @Override
                        public void onFailed(Throwable lastException) {
                            // Leaves the screen only when handleError returns true.
                            if (handleError(lastException)) {
                                onBackPressed();
                            }
                        }
                    });
                }
            };

            // Start the load after a delay of 250 ms.
            handler.postDelayed(r, 250L);
        }
    }

    /**
     * Return true to close this screen after a failed load.
     */
    public abstract boolean handleError(Throwable lastException);

    public void refreshFragment() {
        // Requires listFragment, which onDestroy sets to null.
        listFragment.showEntity(entity);
    }

    public abstract void loadEntity(Long entityId, RequestCallback<T> callback);

}
