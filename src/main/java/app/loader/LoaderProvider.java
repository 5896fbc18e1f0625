package app.loader;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.LifecycleOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Provides the loaders of an activity or fragment.
 */
public abstract class LoaderProvider {

    /**
     * Creates a provider whose loaders are tied to the given host.
     *
     * @param heapBuf the host that owns the loaders
     * @param <T>     a type that implements both {@link m_2} and {@link c0_2}
     * @return a {@link LoaderProvider} instance
     */
    public static <T extends LifecycleOwner & ViewModelStoreOwner> LoaderProvider create(T heapBuf) {
        // The same host object supplies both constructor arguments: itself, and the result of its
        // Q() call. That is why T must implement both m_2 and c0_2. Each call builds a fresh
        // LoaderManagerImpl.
        return new LoaderManagerImpl(heapBuf, heapBuf.getViewModelStore());
    }

    /**
     * Prints the provider's state into the given stream.
     *
     * @param prefix The prefix to use for each line which is printed.
     * @param fd     The raw file descriptor that the dump is being sent to.
     * @param writer A PrintWriter to which the dump should be written.
     * @param args   additional arguments to the dump request.
     */
    @Deprecated
    public abstract void writeState(String prefix, FileDescriptor fd,
                                    PrintWriter writer, String[] args);
}
