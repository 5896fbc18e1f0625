package api;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * Pairs an API name with the builder that creates its client and the key for that client type.
 */
public final class ApiClientKey<O extends ApiClientKey.Options> {
    public final ClientKey<?> clientKey;
    public final ClientBuilder<?, O> clientBuilder;
    public final String name;

    public abstract static class ClientBuilder<T extends Client, O> extends ClientBuilderBase<T, O> {
        @Deprecated
        public T buildClientLegacy(Context context, Looper looper, j4.c_2 clientSettings, O options, AnyClient.ConnectionCallbacks connectionCallbacks, AnyClient.ConnectionFailedCallbacks connectionFailedCallbacks) {
            // The legacy overload can delegate because ConnectionCallbacks and
            // ConnectionFailedCallbacks extend g4.c_2 and g4.i_2.
            return buildClient(context, looper, clientSettings, options, connectionCallbacks, connectionFailedCallbacks);
        }

        public T buildClient(Context context, Looper looper, j4.c_2 clientSettings, O options, g4.c_2 connectionCallbacks, g4.i_2 connectionFailedCallbacks) {
            // Subclasses must override this method. If they do not, both build paths throw.
            throw new UnsupportedOperationException("buildClient must be implemented");
        }
    }

    public abstract static class ClientBuilderBase<T extends ClientBase, O> {
    }

    public static class KeyBase<C extends ClientBase> {
    }

    public static final class ClientKey<C extends Client> extends KeyBase<C> {
    }

    public interface ClientBase {
    }

    public interface Options {
        /**
         * Options that carry an account implement one of these two interfaces.
         */
        public interface HasAccount extends Options {
            Account getAccount();
        }

        public interface HasGoogleAccount extends Options {
            GoogleSignInAccount getGoogleSignInAccount();
        }
    }

    public interface Client extends ClientBase {
        void disconnect(String reason);

        void getRemoteService(j4.h_2 accountAccessor, Set<Scope> scopes);

        boolean isConnecting();

        int getMinVersion();

        void connect(j4.b_2.c_2 callbacks);

        boolean providesSignIn();

        void onSignOut(j4.b_2.e_2 callbacks);

        e4.d_2[] getFeatures();

        String getLastDisconnectMessage();

        boolean requiresSignIn();

        boolean isConnected();

        String getEndpointName();

        Set<Scope> getScopes();
    }

    /**
     * The shared type C ties the builder to the key, so a key cannot be paired with a builder for
     * another client type.
     */
    public <C extends Client> ApiClientKey(String name, ClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }
}
