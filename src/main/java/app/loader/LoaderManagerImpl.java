package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.loader.app.LoaderManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/** The LoaderProvider of a host: the androidx LoaderManager kept in the host's ViewModelStore. */
final class LoaderManagerImpl extends LoaderProvider {
    private final LoaderManager loaderManager;

    <T extends LifecycleOwner & ViewModelStoreOwner> LoaderManagerImpl(T host, ViewModelStore store) {
        // store is host.getViewModelStore(); LoaderManager.getInstance reads it from the host.
        this.loaderManager = LoaderManager.getInstance(host);
    }

    @Override
    public void writeState(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        loaderManager.dump(prefix, fd, writer, args);
    }
}
