package app.inventory.callbacks;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.ui.AbstractEntityFragment;

import com.selnenia.kace.k1mobile.fragments.inventory.MachineFragment;
import com.selnenia.kace.k1mobile.ui.item.ImageValueItemView;
import com.kace.k1mobile.R;

/**
 * Handles the outcome of saving machine notes.
 */
public final class NotesLoadCallback extends HostedRequestTask<Boolean> {
    public final MachineFragment fragment;

    public NotesLoadCallback(MachineFragment machineFragment, FragmentActivity supportFragmentManager, int i) {
        super(supportFragmentManager, i);
        this.fragment = machineFragment;
    }

    /**
     * Each outcome clears flagRequestId, so no id stays set after the task ends. Failures are
     * reported only when an entity host exists, and that host must be a MachineLoadListener.
     */
    @Override
    public void onFailed(Throwable th) {
        MachineFragment machineFragment = this.fragment;
        MachineFragment.AppState appState = machineFragment.appState;
        if (appState != null) {
            appState.flagRequestId = null;
        }
        AbstractEntityFragment.EntityHost entityHost = machineFragment.entityHost;
        if (entityHost != null) {
            ((MachineFragment.MachineLoadListener) entityHost).onError(R.string.error_saving_machine_notes, th);
        }
    }

    @Override
    public void onNotFound() {
        // A missing result clears the id without reporting anything.
        MachineFragment.AppState appState = this.fragment.appState;
        if (appState != null) {
            appState.flagRequestId = null;
        }
    }

    @Override
    public void onResult(Boolean result) {
        // The result must be a Boolean or the cast throws. Its value is otherwise ignored.
        String str;
        ((Boolean) result).booleanValue();
        MachineFragment machineFragment = this.fragment;
        MachineFragment.AppState appState = machineFragment.appState;
        if (appState != null) {
            appState.flagRequestId = null;
        }
        // With no app state or no edited text, the notes item and the message both get an empty
        // string.
        if (appState == null || (str = appState.editedText) == null) {
            str = "";
        }
        ImageValueItemView imageValueItemView = machineFragment.mNotesItem;
        if (imageValueItemView != null) {
            imageValueItemView.setValue(str);
        }
        AbstractEntityFragment.EntityHost entityHost = machineFragment.entityHost;
        if (entityHost != null) {
            ((MachineFragment.MachineLoadListener) entityHost).onMessage(str);
        }
    }
}
